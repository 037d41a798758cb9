/*
 * Wraps a view group's existing layout animation listener so that, when a layout animation ends, a
 * screenshot capture is scheduled if the group still exists, passes the ViewUtils tracking check
 * and the shared client has started. Every callback is then forwarded to the wrapped listener,
 * which may be null.
 */
package com.optimizely.events;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.optimizely.Optimizely;
import com.optimizely.network.ScreenshotCapture;

import java.lang.ref.WeakReference;

/**
 * Decorates a ViewGroup by adding a layout animation listener which includes a hook on the onAnimationEnd
 * method to schedule a screenshot capture.
 */
class AnimationTracker implements Animation.AnimationListener
{
  private final ScreenshotCapture capture;

  private final Animation.AnimationListener delegate;

  private final WeakReference<ViewGroup> groupRef;

  /**
   * Shared by all instances. The first attach call with a non-null client sets it, and later calls
   * never replace it.
   */
  private static Optimizely client;

  private AnimationTracker(Animation.AnimationListener delegate,
                           ViewGroup group,
                           ScreenshotCapture capture)
  {
    this.delegate = delegate;
    this.capture = capture;
    // Held weakly, so the tracker alone never keeps the group reachable. isTrackable treats a
    // cleared reference as untrackable.
    this.groupRef = new WeakReference<ViewGroup>(group);
  }

  public static void attach(ViewGroup group, ScreenshotCapture capture, Optimizely client)
  {
    if(AnimationTracker.client ==null)
    {
      AnimationTracker.client =client;
    }

    Animation.AnimationListener listener = group.getLayoutAnimationListener();
    // Groups that are already wrapped are skipped, so repeated attach calls do not stack trackers.
    if( !(listener instanceof AnimationTracker) )
    {
      group.setLayoutAnimationListener(new AnimationTracker(listener, group, capture));
    }
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
    if(delegate!=null)
    {
      delegate.onAnimationStart(animation);
    }
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    if(isTrackable() && client != null && client.isStarted())
    {
      capture.scheduleCapture();
    }

    if(delegate!=null)
    {
      delegate.onAnimationEnd(animation);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
    if(delegate!=null)
    {
      delegate.onAnimationRepeat(animation);
    }
  }

  /**
   * Does a quick check on the view to determine if animation events are trackable
   */
  private boolean isTrackable()
  {
    ViewGroup group = groupRef.get();
    return group != null && ViewUtils.isGroupTrackable(group, client);
  }
}
