/*
 * Animation listener for the map's loading overlay fade. When the animation ends, it hides the
 * overlay and stops the ring's animation, finding both views through the owning MapFragment's
 * rootView, which must still be set at that point.
 */
package com.velvozo.mobile.fragments;

import android.view.View;
import android.view.animation.Animation;

import com.velvozo.mobile.R;

/**
 * Removes the loading overlay and stops its pulse once it has faded out.
 */
class LoadingFadeListener implements Animation.AnimationListener {
    final MapFragment owner;

    LoadingFadeListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.rootView.findViewById(R.id.loadingMapOverlay).setVisibility(View.GONE);
        owner.rootView.findViewById(R.id.loading_map_ring).clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
