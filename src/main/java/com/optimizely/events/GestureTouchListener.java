/*
 * Wraps a view's touch listener to detect a roughly circular one-finger path drawn between a down
 * event and an up event. When it finds a circle, it calls the view helper's circle handler in
 * NORMAL mode or opens the preview in PREVIEW mode. Every event goes first to the prior listener,
 * whose return value is kept. The gesture is analysed afterwards in a finally block, so it runs
 * even when the delegate throws. Views already wrapped by this class or by ViewTouchListener are
 * left as they are.
 */
package com.optimizely.events;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.optimizely.Mode;
import com.optimizely.Optimizely;
import com.optimizely.preview.PreviewUtils;

import java.util.ArrayList;
import java.util.List;

class GestureTouchListener implements View.OnTouchListener
{
  private final View.OnTouchListener delegate;
  private final Optimizely client;

  /**
   * Hash of the event being handled. If an event with the same hash arrives during that call, for
   * example through a re-entrant delegate, it is ignored.
   */
  private int lastEventHash;

  /**
   * Takes the value 0 before any touch, 1 while points are collected after a down, and 2 once the
   * up has been checked.
   */
  private int swipeState = 0;
  private final List<Pair<Float,Float>> points = new ArrayList<Pair<Float, Float>>();

  GestureTouchListener(View.OnTouchListener delegate,
                       Optimizely optimizely)
  {
    this.delegate = delegate;
    this.client = optimizely;
  }

  public static void wrap(View target, Optimizely client)
  {
    View.OnTouchListener listener = ViewTracker.findTouchListener(target, client);

    if( !( listener instanceof GestureTouchListener) &&
        !( listener instanceof ViewTouchListener) )
    {
      GestureTouchListener decorator = new GestureTouchListener(listener, client);
      target.setOnTouchListener(decorator);
    }
    else
    {
      // Already wrapped
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    boolean result = false;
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
        handleMotion(event);
      }

      // Reset to 0 so that a later event with an equal hash is processed normally.
      lastEventHash = 0;
    }
    return result;
  }

  private void handleMotion(MotionEvent event)
  {
    // Gestures lead to the editor or the preview, so they are off while the connectivity check
    // finds the device offline.
    if( client.shouldCheckConnectivity() )
    {
      return;
    }

    switch(event.getActionMasked())
    {
      case MotionEvent.ACTION_DOWN:
      {
        // Each new down starts a fresh path.
        points.clear();
        swipeState = 1;
        break;
      }

      case MotionEvent.ACTION_MOVE:
      {
        if(swipeState==1)
        {
          // Historical samples are the batched positions since the previous move. Adding them
          // before the current position keeps the points in time order.
          int historySize = event.getHistorySize();
          for(int inx = 0; inx < historySize; ++inx)
          {
            Pair<Float,Float> pair = new Pair<Float, Float>(
                event.getHistoricalX(inx),
                event.getHistoricalY(inx));
            points.add(pair);
          }
          Pair<Float,Float> pair = new Pair<Float, Float>(
              event.getX(),
              event.getY());
          points.add(pair);
        }
        break;
      }

      case MotionEvent.ACTION_UP:
      {
        if(swipeState==1)
        {
          // Only one up is checked for each down.
          swipeState = 2;
          if(isCircularGesture())
          {
            if(Optimizely.onTimeout() == Mode.NORMAL)
            {
              client.getViewHelper().onCircleGesture();
            }
            else if(Optimizely.onTimeout() == Mode.PREVIEW)
            {
              PreviewUtils.openPreview(client.getActivity());
            }
          }
        }
        break;
      }
    }
  }

  private boolean isCircularGesture()
  {
    // At least ten samples are required, so short paths such as taps are rejected.
    if(points.size()<10)
    {
      return false;
    }

    // The centre is the mean of all the points, and the radius is their mean distance from it.
    float centerX = 0f;
    float centerY = 0f;
    for(Pair<Float,Float> pair : points)
    {
      centerX += pair.first;
      centerY += pair.second;
    }
    centerX = centerX / points.size();
    centerY = centerY / points.size();

    float radius = 0f;
    for(Pair<Float,Float> pair : points)
    {
      radius += Math.sqrt(Math.pow(pair.first - centerX, 2) + Math.pow(pair.second - centerY, 2));
    }
    radius = radius / points.size();
    // Paths whose average radius is under 100 pixels are rejected.
    if(radius < 100)
    {
      return false;
    }

    float deltaRadius = 0f;
    for(Pair<Float,Float> pair : points)
    {
      // Each point adds its deviation from the mean radius, relative to that radius. For example,
      // with a radius of 150, a point at distance 180 adds 0.2.
      deltaRadius += Math.abs(radius - Math.sqrt(Math.pow(pair.first - centerX, 2) + Math.pow(pair.second - centerY, 2))) / radius;
    }
    deltaRadius /= points.size();

    // The path is accepted when the mean relative deviation is under 0.2, meaning the points lie
    // on average within 20% of the radius.
    if(deltaRadius < 0.2)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

}
