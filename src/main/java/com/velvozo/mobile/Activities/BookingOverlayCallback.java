/*
 * Result callback for the cover-option update made by the overlay's confirm button; success and
 * failure both do nothing, so booking goes on either way.
 */
package com.velvozo.mobile.Activities;

import com.velvozo.mobile.api.UserCallback;

class BookingOverlayCallback implements UserCallback {
    final BookingOverlayConfirmListener parent;

    BookingOverlayCallback(BookingOverlayConfirmListener bookingOverlayConfirmListener)
    {
        parent = bookingOverlayConfirmListener;
    }

    @Override
    public void onSuccess()
    {
    }

    @Override
    public void onFailure()
    {
    }

}
