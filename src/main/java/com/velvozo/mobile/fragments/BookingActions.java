package com.velvozo.mobile.fragments;

/**
 * Actions a host offers to booking screens: panel height, refresh start and refresh end.
 */
public interface BookingActions {

    public void setPanelHeight(int height);

    public void onRefresh();

    public void onRefreshFinished();

}
