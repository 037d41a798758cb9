/*
 * Shows the full-screen promotion dialog once its image has loaded, but only while MainActivity is
 * resumed and promotions are not yet marked enabled. Start, failure and cancel are ignored, so an
 * image that fails to load means no dialog.
 */
package com.velvozo.mobile.Activities;

import android.graphics.Bitmap;
import android.view.View;

import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.dialogs.FullScreenAdDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PromotionImageListener implements ImageLoadingListener {
    final PromotionsCallback parent;
    final FullScreenAdDialog dialog;

    PromotionImageListener(final PromotionsCallback parent, final FullScreenAdDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // The enabled flag is set before showing, so a second completed load cannot show the
        // dialog twice. If the activity is not resumed, the flag stays off and a later load may
        // still show it.
        if (parent.activity.resumed && !UserSession.getInstance().getPromotions().isEnabled())
        {
            UserSession.getInstance().getPromotions().setEnabled(true);
            dialog.show(parent.activity.getDialogFragmentManager(), "MainActivity");
        }
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }
}
