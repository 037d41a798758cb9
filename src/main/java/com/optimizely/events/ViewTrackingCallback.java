package com.optimizely.events;

import com.optimizely.Optimizely;
import com.optimizely.utils.StringUtils;

class ViewTrackingCallback extends ResultCallback<Long>
{
  final ViewTracker owner;

  ViewTrackingCallback(ViewTracker viewTracker)
  {
    owner = viewTracker;
  }

  @Override
  public void onResult(boolean success, Long result)
  {
    // Calls Optimizely.onCancelled only when the device is online; the success
    // and result arguments are ignored.
    if(!StringUtils.isOffline(owner.client.getContext()))
    {
      Optimizely.onCancelled();
    }
  }
}
