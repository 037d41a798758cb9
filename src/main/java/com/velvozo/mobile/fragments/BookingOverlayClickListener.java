/*
 * Turns a click on the car details booking control into either an immediate lease or the booking
 * overlay screen. It first packs the car, the time selection and the parking area into a Bundle.
 * When the session has hourly all-trips or monthly cover, it starts the refresh and creates the
 * lease at once, and BookingOverlayCallback later hands the Bundle to the feedback screen.
 * Otherwise it opens BookingOverlayActivity with the Bundle and an overlay type taken from the
 * book-for-trip checkbox.
 */
package com.velvozo.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvozo.mobile.Activities.BookingOverlayActivity;
import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.UserSession;

class BookingOverlayClickListener implements View.OnClickListener {
    final CarDetailsFragment owner;

    BookingOverlayClickListener(CarDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // One Bundle serves both branches and always travels under the key BOOKING_BUNDLE, whether
        // it goes to the feedback screen or to the overlay screen.
        Bundle bookingOverlayData = new Bundle();

        bookingOverlayData.putString("CAR_TYPE", this.owner.car.getFullName());
        bookingOverlayData.putString("CAR_PLATE_NUMBER", this.owner.car.getCarIdentification());
        bookingOverlayData.putString("BOOKING_DAYS", this.owner.timeSelection.formatDateRange());
        bookingOverlayData.putString("BOOKING_TIME", this.owner.timeSelection.formatTimeRange());
        bookingOverlayData.putString("BOOKING_ADDRESS", this.owner.parkingAreaName.getText().toString());
        bookingOverlayData.putString("BOOKING_DURATION", String.valueOf(this.owner.timeSelection.getDurationHours()));
        // The from and to times are formatted with format3339(false) here and again in the
        // createLease call, so the Bundle and the request carry the same strings.
        bookingOverlayData.putString("BOOKING_OVERLAY_FROM", this.owner.timeSelection.fromSelection.getTime().format3339(false));
        bookingOverlayData.putString("BOOKING_OVERLAY_TO", this.owner.timeSelection.toSelection.getTime().format3339(false));
        bookingOverlayData.putLong("BOOKING_OVERLAY_ADDRESS_ID", this.owner.car.getAddressId());

        // Either session flag skips the overlay and books at once.
        if(UserSession.getInstance().isHourlyAllTrips() || UserSession.getInstance().hasMonthlyCiteeCover()){
            // This is paired with onRefreshFinished, which BookingOverlayCallback calls on both
            // success and error.
            this.owner.listener.onRefresh();
            // The lease uses the same from/to selection and address id that were put in the
            // Bundle, for the session's profile id.
            UserSession.getInstance().getReservations().createLease(
                    new BookingOverlayCallback(this, bookingOverlayData),
                    "CarDetails",
                    this.owner.timeSelection.fromSelection.getTime().format3339(false),
                    this.owner.timeSelection.toSelection.getTime().format3339(false),
                    this.owner.car.getAddressId(),
                    UserSession.getInstance().getProfileId(),
                    false,
                    false,
                    true);
        }
        else {
            Intent overlayIntent = new Intent(this.owner.getActivity(), BookingOverlayActivity.class);
            // A checked book-for-trip box selects overlay type 0, and an unchecked one selects
            // type 1.
            if (this.owner.bookForTripCheckBox.isChecked())
                overlayIntent.putExtra("BOOKING_OVERLAY_TYPE", 0);
            else
                overlayIntent.putExtra("BOOKING_OVERLAY_TYPE", 1);

            overlayIntent.putExtra("BOOKING_BUNDLE", bookingOverlayData);
            // The feedback screen is opened with the same request code, so both
            // results come back under the same code.
            this.owner.getActivity().startActivityForResult(overlayIntent, MainActivity.REQUEST_BOOKING);
            // overridePendingTransition must come right after the start call for the slide
            // animation to apply to this launch.
            this.owner.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
