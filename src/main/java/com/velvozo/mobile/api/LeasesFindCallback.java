/*
 * Defines the outcomes of a lease search, used both by LeaseList.findLeases and by the reload
 * after creation.
 */
package com.velvozo.mobile.api;

public interface LeasesFindCallback {
    public void onFound();
    public void onFindError();
}
