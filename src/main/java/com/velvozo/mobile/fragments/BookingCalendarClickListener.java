package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.Activities.MainActivity;

/**
 * Opens the calendar of this fragment's car, starting at the selected start time.
 */
class BookingCalendarClickListener implements View.OnClickListener {

    final CarDetailsFragment fragment;

    BookingCalendarClickListener(CarDetailsFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Requires the hosting activity to be MainActivity and timeSelection.start to be set, or the
     * click throws.
     */
    @Override
    public void onClick(View view) {
        ((MainActivity) fragment.getActivity()).showCalendar(fragment.car, fragment.timeSelection.fromSelection.getTime(), true, fragment.mode);
    }
}
