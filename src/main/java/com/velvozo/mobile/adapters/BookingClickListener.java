/*
 * Callback through which a bookings list reports the lease whose details button was tapped.
 */
package com.velvozo.mobile.adapters;

import com.velvozo.mobile.api.Lease;

public interface BookingClickListener {
    public void onBookingSelected(Lease booking);
}
