/*
 * Handles a tap on the map info window's favourite control. For a logged-in user it toggles the
 * car's favourite state through the session, choosing remove or add by the active flag that
 * InfoWindowAdapter sets from the car's favourite state. For anyone else the tap goes to the
 * adapter's listener.
 */
package com.velvozo.mobile.adapters;

import android.content.Context;
import android.view.View;

import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.HoldTouchListener;

class FavouriteActionTouchListener extends HoldTouchListener {

	final InfoWindowAdapter adapter;

	FavouriteActionTouchListener(InfoWindowAdapter adapter, View view, Context context) {
		super(view, context);
		this.adapter = adapter;
	}

	@Override
	protected void onTap(View view, com.google.android.gms.maps.model.Marker marker) {
		if (UserSession.getInstance().isLoggedInAsUser()) {
			// The marker title holds the car id as decimal text; a non-numeric title throws
			// NumberFormatException.
			long carId = Long.parseLong(marker.getTitle());
			if (getActive()) {
				UserSession.getInstance().removeFavourite(carId, new FavouriteRemoveCallback(this, marker));
			} else {
				UserSession.getInstance().addFavourite(carId, new FavouriteAddCallback(this, marker));
			}
		} else {
			adapter.listener.onFavouriteClick(marker);
		}
	}
}
