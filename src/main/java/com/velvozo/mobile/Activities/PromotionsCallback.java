/*
 * Once promotions are ready, builds a full-screen ad dialog and starts loading its image.
 * PromotionImageListener decides whether to show the dialog when the load completes. Failures are
 * only logged.
 */
package com.velvozo.mobile.Activities;

import android.util.Log;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.api.PromotionsListener;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.dialogs.FullScreenAdDialog;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PromotionsCallback implements PromotionsListener {
    final MainActivity activity;
    PromotionsCallback(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onPromotionsReady()
    {
        final FullScreenAdDialog dialog = new FullScreenAdDialog();
        // setAdUrl takes the target promotion url, while loadImage below takes the separate image
        // url.
        dialog.setAdUrl(UserSession.getInstance().getPromotions().getTargetPromotionUrl());
        final ImageLoadingListener listener = new PromotionImageListener(this, dialog);
        dialog.loadImage(VelvoZoApplication.getAppContext(), UserSession.getInstance().getPromotions().getPromotionUrl(), listener);
    }

    public void onPromotionsFailed()
    {
        Log.d("MainActivity", "Can't get promotions");
    }
}
