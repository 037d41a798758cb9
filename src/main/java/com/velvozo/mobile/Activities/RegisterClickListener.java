/*
 * Handles the register tap on the login screen: it logs a tracking event and an AdjustEvents
 * token, then opens the registration url from string resources through BrowserLauncher.
 */
package com.velvozo.mobile.Activities;

import android.view.View;

import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.AdjustEvents;
import com.velvozo.mobile.utils.BrowserLauncher;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class RegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterClickListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    @Override
    public void onClick(View view)
    {
        GtmTracker.trackEvent(ScreenName.login, EventCategory.modalView,
                             EventAction.login, EventLabel.register);
        AdjustEvents.trackEvent("vev3r6");
        // The login activity is not finished here, so it stays behind the opened page.
        BrowserLauncher.openUrl(activity, activity.getString(R.string.registration_url));
    }
}
