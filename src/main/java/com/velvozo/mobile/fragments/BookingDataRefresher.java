/*
 * Runnable that refreshes the booking-mode views and then the shown duration of the fragment it
 * holds.
 */
package com.velvozo.mobile.fragments;

class BookingDataRefresher implements Runnable {
	
	final CarDetailsFragment fragment;
	
	BookingDataRefresher(CarDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.updateBookingState();

        fragment.updateBookingDuration();
	}

}
