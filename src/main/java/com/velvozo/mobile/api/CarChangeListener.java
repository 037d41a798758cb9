package com.velvozo.mobile.api;

/**
 * Lets classes respond to changes in Car.
 *
 * Usage: Classes can implement onCarChanged. When they do, they register as a listener to a Car
 * instance, and then they'll be notified when that Car instance changes.
 */
public interface CarChangeListener {
  /**
   * Called from Car.notifyCarChanged for the listener set through setListener.
   */
  void onCarChanged();
}
