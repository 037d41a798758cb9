/*
 * Completion hooks for GooglePlace.fetchDetails: one for a parsed reply and one for any failure.
 */
package com.velvozo.mobile.api;

public interface PlaceCallback {

    void onSuccess();

    void onError();
}
