/*
 * Closes MainActivity when the positive button of the exit confirmation dialog is pressed; any
 * other button does nothing and leaves the activity running.
 */
package com.velvozo.mobile.Activities;

import com.velvozo.mobile.dialogs.ButtonCallback;
import com.velvozo.mobile.dialogs.ButtonType;
import com.velvozo.mobile.dialogs.TemplateDialog;

class ExitConfirmDialogListener implements ButtonCallback
{

    ExitConfirmDialogListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    final MainActivity activity;

    public void onButtonClicked(TemplateDialog templatedialog, ButtonType buttontype)
    {
        if (buttontype == ButtonType.POSITIVE_BUTTON)
        {
            activity.finish();
        }
    }
}
