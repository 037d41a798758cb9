package com.optimizely.events2;

/**
 * Defines the enumeration of the various event types which can be sent to the messaging engine.
 *
 */
public enum EventType
{
  /**
   * Each constant's string is the type value placed in the details map of an event message.
   */
  MOBILE_TAP("tap"),
  MOBILE_VIEW("view"),
  CUSTOM_EVENT("custom");

  private final String value;

  private EventType(String value)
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
