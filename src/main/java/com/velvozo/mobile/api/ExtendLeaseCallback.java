/*
 * Defines the outcomes of the extension request sent by Lease.extendLease.
 */
package com.velvozo.mobile.api;

public interface ExtendLeaseCallback {
    public void onSuccess();
    public void onError();
}
