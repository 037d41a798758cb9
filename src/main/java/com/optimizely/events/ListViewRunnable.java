/*
 * When the shared client has started and is in edit mode, reports the owner's list view as a
 * tracked element. It then tracks the list view itself through ViewUtils.
 */
package com.optimizely.events;

import android.widget.AbsListView;

class ListViewRunnable implements Runnable
{
  final ListViewTracker owner;

  ListViewRunnable(ListViewTracker listViewTracker)
  {
    owner = listViewTracker;
  }

  @Override
  public void run()
  {
    if(ListViewTracker.optimizely !=null && ListViewTracker.optimizely.isStarted())
    {
      if(ListViewTracker.optimizely.isEditMode())
      {
        AbsListView target = owner.listViewRef.get();

        ListViewTracker.optimizely.getViewManager().trackElement(ViewUtils.elementIdFor(target));

        ViewUtils.trackListView(target, ListViewTracker.optimizely);
      }
    }
  }
}
