package com.optimizely.events;

/**
 * Defines the enumeration of the various event types which can be sent to the messaging engine.
 *
 */
public enum EditorEventType
{
  /**
   * Each constant's string is the type value placed in the details map of an event message.
   */
  MOBILE_TAP("tap"),
  MOBILE_VIEW("view"),
  CUSTOM_EVENT("custom");

  /**
   * These values are the names sent over the wire, independent of the constant names.
   */
  private final String value;

  private EditorEventType(String value)
  {
    this.value = value;
  }

  /**
   * The type name sent with the event.
   */
  public String getValue()
  {
    return value;
  }
}
