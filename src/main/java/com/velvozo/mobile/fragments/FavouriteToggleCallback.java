/*
 * Ends a favourite toggle started by FavouriteClickListener. Each outcome stops the spin animation
 * and enables the button again; success also refreshes the icon and records an add or remove
 * event, while an error leaves the icon unchanged.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class FavouriteToggleCallback implements com.velvozo.mobile.api.FavouriteCallback {

    final FavouriteClickListener clickListener;

    FavouriteToggleCallback(FavouriteClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onAddSuccess() {
        // Clearing the animation before enabling stops the rotation as soon as the button is
        // usable again.
        clickListener.fragment.favouriteButton.clearAnimation();
        clickListener.fragment.favouriteButton.setEnabled(true);
        clickListener.fragment.updateFavouriteIcon();

        //tracking
        GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.uiAction, EventAction.favourite, EventLabel.add);
    }

    @Override
    public void onRemoveSuccess() {
        clickListener.fragment.favouriteButton.clearAnimation();
        clickListener.fragment.favouriteButton.setEnabled(true);
        clickListener.fragment.updateFavouriteIcon();

        //tracking
        GtmTracker.trackEvent(ScreenName.carDetails, EventCategory.uiAction, EventAction.favourite, EventLabel.remove);
    }

    /**
     * Favourite loading and car searches are not part of a toggle, so these two callbacks do
     * nothing here.
     */
    @Override
    public void onFavouritesLoaded() {

    }

    @Override
    public void onCarsFound() {

    }

    @Override
    public void onError() {
        clickListener.fragment.favouriteButton.clearAnimation();
        clickListener.fragment.favouriteButton.setEnabled(true);
    }
}
