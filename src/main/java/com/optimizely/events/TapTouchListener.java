/*
 * Wraps a view's touch listener so that each down event sends a tap editor event for the element.
 * The delegate sees the event first, and the tap is sent in a finally block, after the delegate
 * returns or throws.
 */
package com.optimizely.events;

import android.view.MotionEvent;
import android.view.View;

class TapTouchListener implements View.OnTouchListener
{
  final ViewTracker owner;

  private final View.OnTouchListener delegate;

  private final String elementId;

  private int lastEventHash;

  TapTouchListener(ViewTracker viewTracker, View.OnTouchListener delegate, String elementId)
  {
    this.owner = viewTracker;
    this.delegate = delegate;
    this.elementId = elementId;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    boolean result = false;
    // An event carrying the hash of the one being handled is skipped, so re-entrant delivery is
    // not handled twice.
    if(event.hashCode() != lastEventHash)
    {
      lastEventHash = event.hashCode();
      try
      {
        if(delegate != null)
        {
          result = delegate.onTouch(v, event);
        }
      }
      finally
      {
        switch(event.getActionMasked())
        {
          case MotionEvent.ACTION_DOWN:
            owner.sendEvent(EditorEventType.MOBILE_TAP, elementId);
            break;
        }
      }

      lastEventHash = 0;
    }

    return result;
  }
}
