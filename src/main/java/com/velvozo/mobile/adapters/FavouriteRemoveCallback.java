/*
 * Receives the result of removing a car from favourites on the map. Only success acts: it redraws
 * the marker's info window and sends a tracking event, and the other callbacks do nothing.
 */
package com.velvozo.mobile.adapters;

import com.velvozo.mobile.api.FavouriteCallback;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class FavouriteRemoveCallback implements FavouriteCallback {

	final FavouriteActionTouchListener parent;
	final com.google.android.gms.maps.model.Marker marker;

	FavouriteRemoveCallback(FavouriteActionTouchListener parent, com.google.android.gms.maps.model.Marker marker) {
		this.parent = parent;
		this.marker = marker;
	}

	@Override
	public void onAddSuccess() {

	}

	@Override
	public void onRemoveSuccess() {
		// shows the window again, so the map draws its new state
		marker.showInfoWindow();
		// Tracked only after the removal is confirmed, so a failed request records no event.
		GtmTracker.trackEvent(ScreenName.map, EventCategory.uiAction, EventAction.favourite, EventLabel.remove);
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
