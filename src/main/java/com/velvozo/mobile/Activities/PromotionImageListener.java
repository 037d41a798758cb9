package com.velvozo.mobile.Activities;

import android.graphics.Bitmap;
import android.view.View;

import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.dialogs.FullScreenAdDialog;

/**
 * Image load listener for the promotion dialog; only the load-complete callback acts.
 */
class PromotionImageListener implements com.d.a.b.f.a_2 {
    final PromotionsCallback parent;
    final FullScreenAdDialog dialog;

    PromotionImageListener(final PromotionsCallback parent, final FullScreenAdDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void a(String s, View view) {
    }

    public void a(String s, View view, com.d.a.b.a.b_2 b2) {
    }

    public void a(String s, View view, Bitmap bitmap) {
        // Shows the ad only while the activity is resumed and the ad has not been shown yet.
        // Marking it shown first stops a duplicate dialog.
        if (parent.activity.resumed && !UserSession.getInstance().getHistoryCache().isEnabled())
        {
            UserSession.getInstance().getHistoryCache().setEnabled(true);
            dialog.show(parent.activity.getDialogFragmentManager(), "MainActivity");
        }
    }

    public void b(String s, View view) {
    }
}
