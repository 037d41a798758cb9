/*
 * Receives the outcome of CarList.findCars once its queued request finishes.
 */
package com.velvozo.mobile.api;

public interface CarListCallback {
  void onSuccess();
  void onError();
}
