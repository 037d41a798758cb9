/*
 * Handles the result of a lease subscription made from the book-for-trip dialog, reaching the car
 * details fragment through host.owner.fragment. Success shows the confirmation toast, updates the
 * cover status and ends the refresh. Failure unchecks the book-for-trip checkbox and ends the
 * refresh.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.R;
import com.velvozo.mobile.api.LeaseActionCallback;
import com.velvozo.mobile.widgets.Toaster;

class BookingConfirmListener implements LeaseActionCallback {
    final BookForTripDialogListener host;

    BookingConfirmListener(BookForTripDialogListener host) {
        this.host = host;
    }

    @Override
    public void onSubscribed() {
        Toaster.getInstance().show(host.owner.fragment.getResources().getString(R.string.booking_details_cc_confirmation));
        host.owner.fragment.updateCoverStatus(0);
        host.owner.fragment.listener.onRefreshFinished();
    }

    @Override
    public void onSubscribeError() {
        host.owner.fragment.bookForTripCheckBox.setChecked(false);
        host.owner.fragment.listener.onRefreshFinished();
    }

    @Override
    public void onDeleted() {

    }

    @Override
    public void onDeleteError() {

    }
}
