/*
 * Turns horizontal flings on the login screen into slideOutLogin calls: a right fling passes false
 * and a left fling passes true.
 */
package com.velvozo.mobile.Activities;

import android.view.MotionEvent;

class LoginSwipeListener extends android.view.GestureDetector.SimpleOnGestureListener {
    final LoginActivity activity;

    LoginSwipeListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    public boolean onDown(MotionEvent motionevent)
    {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        float deltaY = e2.getY() - e1.getY();
        float deltaX = e2.getX() - e1.getX();
        // Every path in the loop body returns, so it runs at most once: only mostly horizontal
        // flings go on, e.g. dx 150 against dy 40.
        while (Math.abs(deltaX) > Math.abs(deltaY)) 
        {
            // Both distance and speed must exceed 100; shorter or slower horizontal flings are
            // still consumed, with no slide.
            if (Math.abs(deltaX) > 100F && Math.abs(velocityX) > 100F)
            {
                if (deltaX > 0.0F)
                {
                    activity.slideOutLogin(false);
                } else
                {
                    activity.slideOutLogin(true);
                }
                return true;
            } else
            {
                return true;
            }
        }
        // Mostly vertical flings return false and are left to other handlers.
        return false;

        
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }
}
