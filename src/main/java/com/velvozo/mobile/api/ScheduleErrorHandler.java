/*
 * Handles a failed schedule request. It copies the ApiError fields into the CarSchedule, posts a
 * bus event with its message and calls onError.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class ScheduleErrorHandler implements Response.ErrorListener {

  final CarSchedule schedule;
  final ScheduleCallback callback;

  ScheduleErrorHandler(CarSchedule schedule, ScheduleCallback callback) {
    this.schedule = schedule;
    this.callback = callback;
  }

  @Override
  public void onErrorResponse(VolleyError error) {

    // Other VolleyError types leave the fields unchanged, so the posted message may be stale or
    // null.
    if (error instanceof ApiError) {
      ApiError err = (ApiError) error;
      schedule.success = err.isSuccess();
      schedule.code = err.getErrorCode();
      schedule.message = err.getErrorMessage();
    }

    BusHolder.getBus().post(new BusEvent(46, schedule.message));
    callback.onError();
  }
}
