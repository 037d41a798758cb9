/*
 * Runs after reservations are reloaded. It replaces the fragment's booking with the fresh copy
 * found under the same id, then fetches that booking's car schedule. A failed lookup leaves the
 * booking as it was.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.api.LeasesFindCallback;
import com.velvozo.mobile.api.UserSession;

class BookingRefreshListener implements LeasesFindCallback {
    final CarDetailsFragment owner;

    BookingRefreshListener(CarDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFound() {
        this.owner.booking = UserSession.getInstance().getReservations().findById(this.owner.booking.getId());
        this.owner.booking.getCar().fetchSchedule();
    }

    @Override
    public void onFindError() {

    }
}
