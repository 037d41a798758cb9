/*
 * Receives the result of adding a car to favourites from the map. Only success acts: it redraws
 * the marker's info window and sends a tracking event, and the other callbacks do nothing.
 */
package com.velvozo.mobile.adapters;

import com.velvozo.mobile.api.FavouriteCallback;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class FavouriteAddCallback implements FavouriteCallback {

	final FavouriteActionTouchListener parent;
	final com.google.android.gms.maps.model.Marker marker;

	FavouriteAddCallback(FavouriteActionTouchListener parent, com.google.android.gms.maps.model.Marker marker) {
		this.parent = parent;
		this.marker = marker;
	}

	@Override
	public void onAddSuccess() {
		// shows the window again, so the map draws its new state
		marker.showInfoWindow();
		// Tracked only after the add is confirmed, so a failed request records no event.
		GtmTracker.trackEvent(ScreenName.map, EventCategory.uiAction, EventAction.favourite, EventLabel.add);
	}

	@Override
	public void onRemoveSuccess() {

	}

	@Override
	public void onCarsFound() {

	}

	@Override
	public void onFavouritesLoaded() {

	}

	@Override
	public void onError() {

	}
}
