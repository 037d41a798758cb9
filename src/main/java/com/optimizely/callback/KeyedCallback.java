/*
 * Callback interface receiving a string key paired with a value of type T.
 */
package com.optimizely.callback;

public interface KeyedCallback<T> {
  public void accept(String key, T value);
}
