/*
 * Receives the outcome of CityList.loadCities once its request finishes.
 */
package com.velvozo.mobile.api;

public interface CityListCallback {
  void onSuccess();
  void onError();
}
