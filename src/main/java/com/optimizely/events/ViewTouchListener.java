/*
 * ViewTracker installs this listener outside edit mode. The tracking call returns a result to
 * which a ViewTouchCallback is attached.
 */
package com.optimizely.events;

import android.view.MotionEvent;
import android.view.View;

/**
 * On ACTION_DOWN, tracks a touch event (goal) for elementId; the delegate still receives every
 * event first.
 */
class ViewTouchListener implements View.OnTouchListener
{
  final ViewTracker owner;

  private final View.OnTouchListener delegate;

  private final String elementId;

  private int lastEventHash;

  ViewTouchListener(ViewTracker viewTracker, View.OnTouchListener delegate, String elementId)
  {
    this.owner = viewTracker;
    this.delegate = delegate;
    this.elementId = elementId;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    boolean result = false;
    // An event carrying the hash of the one being handled is skipped, so re-entrant delivery does
    // not track the touch twice.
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
            owner.client.getDataManager()
                .trackTouchEvent(elementId)
                .addCallback(new ViewTouchCallback(this));
            break;
        }
      }

      // Reset to 0 so that a later event with an equal hash is processed.
      lastEventHash = 0;
    }

    return result;
  }
}
