package com.velvozo.mobile.fragments;

/**
 * Actions a host offers to booking screens: tab switch, refresh and back navigation.
 */
public interface BookingActions {

    public void onTabSelected(int index);

    public void onRefresh();

    public void onBack();

}
