package com.velvozo.mobile.fragments;

import android.widget.CompoundButton;

import com.velvozo.mobile.api.UserSession;

/**
 * Sends each switch change straight to the session; the displayed state is corrected in the
 * callback.
 */
class CiteeCoverSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final ProfileFragment fragment;

    CiteeCoverSwitchListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Rollbacks in onFailure call setChecked while this listener is detached, so they send
        // no request.
        UserSession.getInstance().setCiteeCoverOption(new CiteeCoverSwitchCallback(this, isChecked), "Profile", isChecked, false);

    }
}
