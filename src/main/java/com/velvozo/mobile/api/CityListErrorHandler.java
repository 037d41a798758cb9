/*
 * Handles a failed city request. It copies the ApiError fields into the CityList, posts a bus
 * event with its message and calls onError.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class CityListErrorHandler implements Response.ErrorListener {

  final CityList cityList;
  final CityListCallback callback;

  CityListErrorHandler(CityList cityList, CityListCallback callback) {
    this.cityList = cityList;
    this.callback = callback;
  }

  @Override
  public void onErrorResponse(VolleyError error) {

    // Other VolleyError types leave the fields unchanged, so the posted message may be stale or
    // null.
    if (error instanceof ApiError) {
      ApiError err = (ApiError) error;
      cityList.success = err.isSuccess();
      cityList.code = err.getErrorCode();
      cityList.message = err.getErrorMessage();
    }

    BusHolder.getBus().post(new BusEvent(46, cityList.message));
    callback.onError();
  }
}
