/*
 * Notified by ParkingArea's listeners: notifyCarChanged after parsing, onError on failure.
 */
package com.velvozo.mobile.api;

public interface ParkingAreaCallback
{
	void notifyCarChanged();
	void onError();
}
