/*
 * Defines the two outcomes a caller gets from the car-clean request sent without an image.
 */
package com.velvozo.mobile.api;

public interface CleanCarCallback {
    public void onCleaned();
    public void onCleanError();
}
