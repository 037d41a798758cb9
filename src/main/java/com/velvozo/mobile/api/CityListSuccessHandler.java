/*
 * Handles a successful city request. It parses the JSON into the CityList before onSuccess, so the
 * callback reads the new cities.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class CityListSuccessHandler extends ResponseListener<JSONObject>  {

  final CityList cityList;
  final CityListCallback callback;

  CityListSuccessHandler(CityList cityList, CityListCallback callback) {
    this.cityList = cityList;
    this.callback = callback;
  }

  @Override
  public void onRequestFinished(JSONObject json) {
    cityList.parse(json);
    callback.onSuccess();
  }
}
