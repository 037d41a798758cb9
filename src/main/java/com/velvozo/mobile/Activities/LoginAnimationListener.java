/*
 * Finishes LoginActivity once the animation it listens to ends, so the activity closes only after
 * the animation has played; start and repeat events are ignored.
 */
package com.velvozo.mobile.Activities;

import android.view.animation.Animation;

class LoginAnimationListener implements Animation.AnimationListener {
    final LoginActivity activity;

    LoginAnimationListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    public void onAnimationEnd(Animation animation)
    {
        activity.finish();
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
