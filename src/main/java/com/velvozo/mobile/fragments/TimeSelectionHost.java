/*
 * Callbacks that TimeSelectionFragment sends to the parent hosting it.
 */
package com.velvozo.mobile.fragments;

public interface TimeSelectionHost {
    void onHoursChanged(int hours);

    void onBookingConfirmed();

    void onPickerOpened();

    void onPickerRaised();

    void onPickerClosed();
}
