/*
 * Records a value under an outer key and an inner key. Each entry is stamped with its creation
 * time and with a sequence number taken from a shared static counter.
 */
package com.optimizely.events;

public class HistoryEntry
{
  public final String outerKey;
  public final String innerKey;
  public Object value;
  public final int sequence;
  long timestamp;
  public HistoryEntry(String outerKey, String innerKey, Object value)
  {
    this.outerKey = outerKey;
    this.innerKey = innerKey;
    this.value = value;
    this.sequence = ValueHistory.sequenceCounter++;
    this.timestamp = System.currentTimeMillis();
  }
}
