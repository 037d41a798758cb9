package com.optimizely.events;

import android.util.Pair;

import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements a buffer of recent values added/used by the Optimizely client.
 *
 * Consists of a keyed map, where keys are page/label combinations, pointing to a queue which stores
 * recent values. Newer values eject older values when the queue depth is exceeded.
 */
public class ValueHistory
{
  static int sequenceCounter = 0;

  private final Map<String, Map<String, EntryQueue>> caches = new HashMap<String, Map<String, EntryQueue>>();

  private final int maxEntries;
  private final long windowMillis;
  private final Optimizely client;

  public ValueHistory(int entries, long windowMs, Optimizely client) {
    // One extra slot beyond the requested depth, so entries=1 keeps up to two queued entries
    // before the oldest is dropped.
    maxEntries = entries+1;
    windowMillis = windowMs;
    this.client = client;
  }

  public ValueHistory(Optimizely client) {
    // Defaults to a depth of one with a 200 ms coalescing window.
    this(1, 200, client);
  }

  /**
   * Records a value per page and label; a value within windowMillis of the newest entry overwrites
   * it instead of adding a new one.
   */
  public void record(String pageId, String label, Object value) {
    Map<String, EntryQueue> pageMap = caches.get(pageId);
    if(pageMap==null) {
      pageMap = new HashMap<String, EntryQueue>();
      caches.put(pageId, pageMap);
    }
    assert pageMap!=null;

    // The first record for a label also stores its initial value as the base entry
    EntryQueue queue = pageMap.get(label);
    if(!pageMap.containsKey(label)) {
      HistoryEntry baseEntry = new HistoryEntry(pageId, label, client.getViewManager().initialValue(pageId, label));
      queue = new EntryQueue(baseEntry);
      pageMap.put(label, queue);
    }
    assert queue!=null;

    // Writes closer together than the window collapse into the head entry, and each write restarts
    // the window from now.
    if(!queue.isEmpty() && System.currentTimeMillis() - queue.peek().timestamp < windowMillis)
    {
      // Coalesce Updates
      assert queue.peek()!=null;
      queue.peek().value = value;
      queue.peek().timestamp = System.currentTimeMillis();
    }
    else if( maxEntries > 0  )
    {
      // Remove Old Items:
      while(queue.size() >= maxEntries)
      {
        queue.removeLast();
      }
      queue.push(new HistoryEntry(pageId, label, value));
    }
  }

  /**
   * Clear all of the entries for a given page and label, and return the base entry
   */
  public HistoryEntry takeLatest(String pageId, String label)
  {
    Map<String, EntryQueue> pageMap = caches.get(pageId);
    if(pageMap==null)
    {
      return null;
    }
    else
    {
      EntryQueue queue = pageMap.get(label);
      if(queue!=null)
      {
        queue.clear();
        return queue.baseEntry;
      }
      else
      {
        return null;
      }
    }
  }

  /**
   * One pair per recorded page and label, in HashMap iteration order, so no ordering is
   * guaranteed.
   */
  public List<Pair<String, String>> keys()
  {
    List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
    for(String pageId : caches.keySet())
    {
      for(String label : caches.get(pageId).keySet())
      {
        list.add(new Pair<String, String>(pageId, label));
      }
    }
    return list;
  }

  /**
   * Obtain a (disconnected) map of values based upon a key. These returned values will not be sent as a result of calling this method.
   */
  public Map<String, Object> valuesFor(String pageId)
  {
    Map<String, Object> result = new HashMap<String, Object>();
    Map<String, EntryQueue> labelMap = caches.get(pageId);
    if(labelMap==null)
    {
      // Return Empty Map Above
    }
    else
    {
      for(String label : labelMap.keySet())
      {
        EntryQueue queue = labelMap.get(label);
        if(queue != null)
        {
          assert queue.baseEntry!=null;
          // Falls back to the base entry once takeLatest has emptied the queue, so a recorded
          // label always yields a value.
          result.put(label, queue.isEmpty() ? queue.baseEntry.value : queue.peek().value);
        }
        else
        {
          // Map Should not Contain Null Entries
        }
      }
    }
    return result;
  }
}
