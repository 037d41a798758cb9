/*
 * Runnable that refreshes the fragment's book button, and skips this when the fragment shows a
 * booking.
 */
package com.velvozo.mobile.fragments;

class BookingStateRefresher implements Runnable {
	
	final CarDetailsFragment fragment;
	
	BookingStateRefresher(CarDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// 2: booking mode
		if (fragment.mode!=2) {
			fragment.updateBookButton();
		}
	}

}
