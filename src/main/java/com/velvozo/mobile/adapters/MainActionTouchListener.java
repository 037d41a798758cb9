/*
 * Handles a tap on the info window's main action. When the active flag is set, which
 * InfoWindowAdapter takes from the car's availability, it asks the listener to book the marker's
 * car; otherwise it asks the listener to show the car's details.
 */
package com.velvozo.mobile.adapters;

import android.content.Context;
import android.view.View;

import com.velvozo.mobile.utils.HoldTouchListener;

class MainActionTouchListener extends HoldTouchListener {

	final InfoWindowAdapter adapter;

	MainActionTouchListener(InfoWindowAdapter adapter, View view, Context context) {
		super(view, context);
		this.adapter = adapter;
	}

	@Override
	protected void onTap(View view, com.google.android.gms.maps.model.Marker marker) {
		if (getActive()) {
			adapter.listener.onBookClick(marker);
		} else {
			adapter.listener.onDetailsClick(marker);
		}
	}
}
