package com.optimizely.events;

import com.optimizely.Optimizely;
import com.optimizely.utils.StringUtils;

class ViewTouchCallback extends ResultCallback<Long>
{
  final ViewTouchListener owner;

  ViewTouchCallback(ViewTouchListener viewTouchListener)
  {
    owner = viewTouchListener;
  }

  @Override
  public void onResult(boolean success, Long result)
  {
    // Same rule as ViewTrackingCallback: acts only when the device is online.
    if(!StringUtils.isOffline(owner.owner.client.getContext()))
    {
      Optimizely.onCancelled();
    }
  }
}
