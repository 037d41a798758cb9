/*
 * Reacts to the password recovery dialog's buttons. The positive button logs a send event and asks
 * UserSession to reset the password for the entered email; any other button only logs a cancel
 * event. The reset result goes to PasswordRecoverCallback.
 */
package com.velvozo.mobile.Activities;

import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.dialogs.ButtonCallback;
import com.velvozo.mobile.dialogs.ButtonType;
import com.velvozo.mobile.dialogs.PasswordRecoverDialog;
import com.velvozo.mobile.dialogs.TemplateDialog;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class PasswordRecoverDialogListener implements ButtonCallback {
    final ForgotPasswordClickListener parent;

    PasswordRecoverDialogListener(ForgotPasswordClickListener forgotpasswordclicklistener)
    {
        parent = forgotpasswordclicklistener;
    }

    @Override
    public void onButtonClicked(TemplateDialog templatedialog, ButtonType buttontype)
    {
        if (buttontype == ButtonType.POSITIVE_BUTTON)
        {
            GtmTracker.trackEvent(ScreenName.login, EventCategory.popUp,
                                 EventAction.passwordRecover, EventLabel.send);
            // The cast requires the dialog to be a PasswordRecoverDialog, otherwise a
            // ClassCastException is thrown before any request is made.
            UserSession.getInstance().resetPassword(new PasswordRecoverCallback(this), "Login", String.valueOf(((PasswordRecoverDialog)templatedialog).getEmail()));
        } else
        {
            GtmTracker.trackEvent(ScreenName.login, EventCategory.popUp,
                                 EventAction.passwordRecover, EventLabel.cancel);
        }
    }
}
