/*
 * Records page views and element touches, choosing a path by the client's mode. In edit mode it
 * sends editor messages through sendEvent, and otherwise it hands events to the data manager with
 * a callback attached. Touch tracking replaces the view's single touch listener with a wrapper
 * that keeps the prior listener, which is read by reflection from the view's listener-info object.
 * The two reflected fields are resolved once and cached statically across instances.
 */
package com.optimizely.events;

import android.view.View;

import com.optimizely.Optimizely;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hook points for recording page actions, implements listener hooks for listening on configured elements
 */
public class ViewTracker
{
  final Optimizely client;

  public ViewTracker(Optimizely optimizely)
  {
    this.client = optimizely;
  }

  public void trackPage(String pageName)
  {
    if(client.isEditMode())
    {
      // In edit mode the page is identified by its derived page id, not by the raw name.
      String pageId = ViewUtils.pageId(pageName);
      sendEvent(EditorEventType.MOBILE_VIEW, pageId);
    }
    else
    {
      client.getDataManager()
          .trackViewEvent(pageName)
          .addCallback(new ViewTrackingCallback(this));
    }
  }

  /**
   * Edit mode reports taps directly; otherwise touches are tracked as touch events (goals).
   */
  public void attach(View target, String elementId)
  {
    if(client.isEditMode())
    {
      attachTapListener(target, elementId);
    }
    else
    {
      attachViewListener(target, elementId);
    }
  }

  private void attachViewListener(View target, String elementId)
  {
    View.OnTouchListener listener = findTouchListener(target, client);
    // If the view is already wrapped, it is left alone and keeps its existing element id.
    if(listener instanceof ViewTouchListener)
    {

    }
    else
    {
      target.setOnTouchListener(new ViewTouchListener(this, listener, elementId));
    }
  }

  private void attachTapListener(View target, String elementId)
  {
    View.OnTouchListener listener = findTouchListener(target, client);
    // Only TapTouchListener is detected here. An earlier ViewTouchListener becomes the new tap
    // listener's delegate.
    if(listener instanceof TapTouchListener)
    {

    }
    else
    {
      target.setOnTouchListener(new TapTouchListener(this, listener, elementId));
    }
  }


  private static Field listenerInfoField;
  /**
   * Both cached fields are set on first use, but only this one is checked. It stays null, and is
   * looked up again next time, until both lookups succeed.
   */
  private static Field onTouchListenerField;

  static View.OnTouchListener findTouchListener(View target, Optimizely client)
  {
    if(onTouchListenerField==null) {
      try {
        listenerInfoField = View.class.getDeclaredField("mListenerInfo");
        listenerInfoField.setAccessible(true);

        Class listenerInfoType = listenerInfoField.getType();
        onTouchListenerField = listenerInfoType.getDeclaredField("mOnTouchListener");
        onTouchListenerField.setAccessible(true);
      } catch (Exception exception) {
        client.log(true, "OptimizelyGoalHandler", "Failure in finding on touch listener for view {%s} ", new Object[]{target});
        return null;
      }
    }

    try {
      Object listenerInfo = listenerInfoField.get(target);
      // A null listener-info object is read as meaning no touch listener.
      return listenerInfo == null ? null : (View.OnTouchListener) (onTouchListenerField.get(listenerInfo));
    }
    catch (Exception exception)
    {

    }

    // Reached only when reading the fields fails. The caller then wraps the view with a null
    // delegate.
    client.log(true, "OptimizelyGoalHandler", "Failure in finding on touch listener for view {%s} ", new Object[]{target});
    return null;
  }

  public void sendEvent(EditorEventType type, String elementId)
  {
    // Nothing is sent before the client has started.
    if(client.isStarted())
    {
      // The message has the shape action "event", details holding type and optimizelyId, and
      // additionalInfo as a one-element list of the element id. For example, a tap gives the type
      // "tap".
      Map<String, Object> event = new HashMap<String, Object>();

      event.put("action", "event");

      Map<String, Object> details = new HashMap<String, Object>();

      details.put("type", type.getValue());
      details.put("optimizelyId", elementId);

      event.put("details", details);
      List<String> additionalInfo = new ArrayList<String>();

      additionalInfo.add(elementId);
      event.put("additionalInfo", additionalInfo);
      client.sendMessage(event);
    }
  }
}
