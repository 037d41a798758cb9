/*
 * Defines the outcomes of the damage-report lookup started by Lease.getDamageReport.
 */
package com.velvozo.mobile.api;

public interface DamageReportCallback {
    public void onSuccess();
    public void onError();
}
