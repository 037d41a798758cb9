/*
 * Handles a failed car search. It copies the ApiError fields into the CarList, posts a bus event
 * carrying the message and then calls the callback's onError.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class CarListErrorHandler implements Response.ErrorListener {

  final CarList carList;
  final CarListCallback callback;

  CarListErrorHandler(CarList carList, CarListCallback callback) {
    this.carList = carList;
    this.callback = callback;
  }

  @Override
  public void onErrorResponse(VolleyError error) {

    // Other VolleyError types leave success, code and message unchanged, so the posted message may
    // come from an earlier failure or be null.
    if (error instanceof ApiError) {
      ApiError err = (ApiError) error;
      carList.success = err.isSuccess();
      carList.code = err.getErrorCode();
      carList.message = err.getErrorMessage();
    }

    BusHolder.getBus().post(new BusEvent(46, carList.message));
    callback.onError();
  }
}
