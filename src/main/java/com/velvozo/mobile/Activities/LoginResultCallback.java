/*
 * Handles the result of the login request. Success clears and saves the first-login flag, then
 * calls slideOutLogin with true; failure shows the invalid-login error. The loading layout is
 * hidden on both paths.
 */
package com.velvozo.mobile.Activities;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.UserCallback;

class LoginResultCallback implements UserCallback {
    final LoginActivity activity;

    LoginResultCallback(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    @Override
    public void onSuccess()
    {
    	activity.loadingLayout.hide();
        VelvoZoApplication application = VelvoZoApplication.getInstance();
        application.setFirstLoginFlag(false);
        application.saveFlags();
        activity.slideOutLogin(true);
    }

    @Override
    public void onFailure()
    {
    	activity.loadingLayout.hide();
        activity.showError(activity.getString(R.string.invalid_login_data), true);
    }
}
