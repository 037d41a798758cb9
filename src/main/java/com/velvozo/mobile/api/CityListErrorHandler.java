package com.velvozo.mobile.api;

import com.a.a.ac;
import com.a.a.w;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class CityListErrorHandler implements w {

  final CityList cityList;
  final CityListCallback callback;

  CityListErrorHandler(CityList cityList, CityListCallback callback) {
    this.cityList = cityList;
    this.callback = callback;
  }

  @Override
  public void a(ac error) {

    // Only ApiError carries details; otherwise the old code and message are kept.
    if (error instanceof ApiError) {
      ApiError err = (ApiError) error;
      cityList.success = err.isSuccess();
      cityList.code = err.getErrorCode();
      cityList.message = err.getErrorMessage();
    }

    // Posts the message on the bus before the caller's callback runs.
    BusHolder.getBus().post(new BusEvent(46, cityList.message));
    callback.onError();
  }
}
