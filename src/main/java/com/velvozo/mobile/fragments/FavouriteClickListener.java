/*
 * Toggles whether the fragment's car is a favourite: the button spins and stays disabled while the
 * session call runs, and FavouriteToggleCallback stops the spin and enables it again.
 */
package com.velvozo.mobile.fragments;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.velvozo.mobile.R;
import com.velvozo.mobile.api.UserSession;

class FavouriteClickListener implements View.OnClickListener {

    final CarDetailsFragment fragment;

    FavouriteClickListener(CarDetailsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        //play animation
        fragment.favouriteButton.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.rotate_favourites));
        // Disabling blocks a second tap from starting another toggle before the first one answers.
        fragment.favouriteButton.setEnabled(false);

        FavouriteToggleCallback operationListener = new FavouriteToggleCallback(this);
        // The current state picks the call, so a tap on a favourite removes it and a tap on any
        // other car adds it.
        if (UserSession.getInstance().isFavourite(fragment.car.getCarId())) {
            //remove favorite
            UserSession.getInstance().removeFavourite(fragment.car.getCarId(), operationListener);
        } else {
            //add favorite
            UserSession.getInstance().addFavourite(fragment.car.getCarId(), operationListener);
        }
    }
}
