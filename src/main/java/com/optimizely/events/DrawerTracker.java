/*
 * Wraps a drawer layout's current drawer listener so that every open or close schedules a
 * screenshot capture while the shared client has started. The prior listener is read by reflection
 * from the first DrawerLayout field whose type is DrawerListener. That field is cached statically,
 * and if no such field exists attach does nothing. The wrapper forwards events to the prior
 * listener. It drops slide offsets and states equal to the last ones forwarded, and open or close
 * calls that would not change its own open flag.
 */
package com.optimizely.events;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.optimizely.Optimizely;
import com.optimizely.network.ScreenshotCapture;

import java.lang.reflect.Field;

class DrawerTracker implements DrawerLayout.DrawerListener
{
  private final DrawerLayout.DrawerListener delegate;

  private final ScreenshotCapture capture;

  /**
   * Starts at 0, so a first slide at offset 0 is not forwarded.
   */
  private float lastOffset;

  /**
   * Starts at 0, so a first state change to 0 is not forwarded.
   */
  private int lastState;

  /**
   * Open state as last reported to the delegate. It starts closed, so a close that arrives before
   * any open is not forwarded.
   */
  private boolean isOpen;

  private static Optimizely client;

  /**
   * Resolved by the first attach that finds it, then reused for every DrawerLayout.
   */
  private static Field drawerListenerField;

  private DrawerTracker(DrawerLayout.DrawerListener delegate,
                        ScreenshotCapture capture)
  {
    this.delegate = delegate;
    this.capture = capture;
  }

  public static void attach(DrawerLayout target, ScreenshotCapture capture, Optimizely client)
  {
    if(DrawerTracker.client==null)
    {
      DrawerTracker.client =client;
    }

    if(drawerListenerField==null)
    {
      try
      {
        // Locate the private listener field by its type
        Field[] fields = DrawerLayout.class.getDeclaredFields();
        if(fields!=null)
        {
          for(Field field : fields)
          {
            if(field.getType() == DrawerLayout.DrawerListener.class)
            {
              drawerListenerField = field;
              break;
            }
          }
        }

        if(drawerListenerField==null)
        {
          // If no field matches, the layout is left untouched, and the next attach searches again.
          return;
        }
        drawerListenerField.setAccessible(true);
      }
      catch(Exception exception)
      {
        DrawerTracker.client.log(true, "OptimizelyDrawerListener", "Failure in finding DrawerListener for view {%s} ", new Object[]{target});
        return;
      }
    }

    DrawerLayout.DrawerListener priorListener = readDrawerListener(target);

    // Layouts that are already wrapped are skipped, so repeated attach calls do not stack
    // trackers.
    if( !(priorListener instanceof DrawerTracker) )
    {
      DrawerLayout.DrawerListener decorated = new DrawerTracker(priorListener, capture);
      // The layout holds a single drawer listener, which is why the prior one is kept as the
      // delegate instead of being replaced outright.
      target.setDrawerListener(decorated);
    }
  }

  private static DrawerLayout.DrawerListener readDrawerListener(DrawerLayout target)
  {
    DrawerLayout.DrawerListener priorListener = null;
    try
    {
      assert drawerListenerField!=null;
      priorListener = (DrawerLayout.DrawerListener) drawerListenerField.get(target);
    }
    catch(Exception exception)
    {
      if(client != null)
      {
        client.log(true, "OptimizelyDrawerListener", "Failure in finding DrawerListener for view {%s} ", new Object[]{target});
      }
    }

    // Returns null when reading fails, and the new tracker then forwards to nothing.
    return priorListener;
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset)
  {
    if(delegate!=null && slideOffset!=lastOffset)
    {
      lastOffset = slideOffset;
      delegate.onDrawerSlide(drawerView, slideOffset);
    }
  }

  @Override
  public void onDrawerOpened(View drawerView)
  {
    if(client != null && client.isStarted())
    {
      // A capture is scheduled on every open, even when the delegate call below is suppressed.
      capture.scheduleCapture();
    }

    if(delegate!=null && !isOpen)
    {
      isOpen = true;
      delegate.onDrawerOpened(drawerView);
    }
  }

  @Override
  public void onDrawerClosed(View drawerView)
  {
    if(client != null && client.isStarted())
    {
      // A capture is scheduled on every close, even when the delegate is not told.
      capture.scheduleCapture();
    }

    if(delegate!=null && isOpen)
    {
      isOpen = false;
      delegate.onDrawerClosed(drawerView);
    }
  }

  @Override
  public void onDrawerStateChanged(int newState)
  {
    // No need to refresh anything here
    if(delegate!=null && lastState != newState)
    {
      lastState = newState;
      delegate.onDrawerStateChanged(newState);
    }
  }
}
