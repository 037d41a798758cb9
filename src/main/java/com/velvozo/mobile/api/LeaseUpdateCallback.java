/*
 * Defines the outcomes of Lease.fetch. On success the same Lease instance, now re-parsed, is
 * passed back.
 */
package com.velvozo.mobile.api;

public interface LeaseUpdateCallback {
    public void onFetched(Lease lease);
    public void onFetchError();
}
