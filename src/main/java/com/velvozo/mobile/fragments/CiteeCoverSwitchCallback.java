/*
 * Receives the result of the cover option request started by CiteeCoverSwitchListener and shows it
 * on the ProfileFragment that owns the switch. On success it sets the status texts and the switch
 * to the requested value, shows a confirmation toast and logs an activate or deactivate event. On
 * failure it puts the switch back to the value stored in the session.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.UserCallback;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;
import com.velvozo.mobile.widgets.Toaster;

class CiteeCoverSwitchCallback implements UserCallback {
    final CiteeCoverSwitchListener switchListener;
    /**
     * Holds the value the user toggled to, captured when the request was made.
     */
    final boolean checked;

    CiteeCoverSwitchCallback(CiteeCoverSwitchListener switchListener, boolean checked) {
        this.switchListener = switchListener;
        this.checked = checked;
    }

    @Override
    public void onSuccess() {
        // setChecked notifies the listener only when the state changes. When the switch still
        // holds checked, as after a single toggle, this call just updates the status texts and
        // sends no new request.
        switchListener.fragment.setCiteeCoverSwitch(checked);
        if (checked) {
            String message = VelvoZoApplication.getGlobalContext().getResources().getString(R.string.profile_enable_citeeCover_confirmation);
            Toaster.getInstance().show(message);

            GtmTracker.trackEvent(
                    ScreenName.profile,
                    EventCategory.feedbackAlert,
                    EventAction.citeeCoverSwitched,
                    EventLabel.activate);
         } else {
            String message = VelvoZoApplication.getGlobalContext().getResources().getString(R.string.profile_disable_citeeCover_confirmation);
            Toaster.getInstance().show(message);

            GtmTracker.trackEvent(
                    ScreenName.profile,
                    EventCategory.feedbackAlert,
                    EventAction.citeeCoverSwitched,
                    EventLabel.deactivate);
        }
    }

    /**
     * Resets the switch to the session's stored value, with the switch listener off meanwhile.
     */
    @Override
    public void onFailure() {
        // Switch back setting, without the listener, so the rollback sends no request.
        switchListener.fragment.citeeCoverSwitch.setOnCheckedChangeListener(null);
        switchListener.fragment.citeeCoverSwitch.setChecked(UserSession.getInstance().isHourlyAllTrips());
        switchListener.fragment.citeeCoverSwitch.setOnCheckedChangeListener(switchListener);
    }
}
