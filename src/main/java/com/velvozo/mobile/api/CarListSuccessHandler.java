/*
 * Handles a successful car search by parsing the JSON into the CarList before calling onSuccess,
 * so the callback sees the refreshed list.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class CarListSuccessHandler extends ResponseListener<JSONObject>  {

  final CarList carList;
  final CarListCallback callback;

  CarListSuccessHandler(CarList carList, CarListCallback callback) {
    this.carList = carList;
    this.callback = callback;
  }

  @Override
  public void onRequestFinished(JSONObject json) {
    carList.parse(json);
    callback.onSuccess();
  }
}
