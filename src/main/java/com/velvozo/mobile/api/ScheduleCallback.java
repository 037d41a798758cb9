/*
 * Receives the outcome of CarSchedule.loadSchedule once its request finishes.
 */
package com.velvozo.mobile.api;

public interface ScheduleCallback {
  void onSuccess();
  void onError();
}
