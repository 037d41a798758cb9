/*
 * Handles a click on a favourites card by posting bus event 110 with the car's id, leaving bus
 * subscribers to act on it.
 */
package com.velvozo.mobile.adapters;

import android.view.View;

import com.velvozo.mobile.api.Car;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class FavouriteClickListener implements View.OnClickListener {

	final FavouritesAdapter adapter;
	final Car car;

	FavouriteClickListener(FavouritesAdapter adapter, Car car) {
		this.adapter = adapter;
		this.car = car;
	}

	@Override
	public void onClick(View view) {
		// The car is fixed when the listener is made, and onBindViewHolder makes a new one on each
		// bind.
		BusHolder.getBus().post(new BusEvent(110, car.getCarId()));
	}
}
