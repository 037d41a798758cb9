/*
 * A linked list of history entries that also keeps a fixed base entry.
 */
package com.optimizely.events;

import java.util.LinkedList;

public class EntryQueue extends LinkedList<HistoryEntry>
{
  final HistoryEntry baseEntry;
  public EntryQueue(HistoryEntry entry)
  {
    baseEntry = entry;
  }
}
