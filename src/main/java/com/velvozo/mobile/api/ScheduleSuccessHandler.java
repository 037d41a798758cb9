/*
 * Handles a successful schedule request. It parses the leases, then rebuilds so they are sorted
 * and timeSlots recomputed before onSuccess reads them.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class ScheduleSuccessHandler extends ResponseListener<JSONObject>  {

  final CarSchedule schedule;
  final ScheduleCallback callback;

  ScheduleSuccessHandler(CarSchedule schedule, ScheduleCallback callback) {
    this.schedule = schedule;
    this.callback = callback;
  }

  @Override
  public void onRequestFinished(JSONObject json) {
    schedule.parse(json);
    schedule.rebuild();
    callback.onSuccess();
  }
}
