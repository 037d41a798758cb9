/*
 * Defines the outcomes of LeaseList.createLease.
 */
package com.velvozo.mobile.api;

public interface LeasesCreateCallback {
    public void onCreated();
    public void onCreateError();
}
