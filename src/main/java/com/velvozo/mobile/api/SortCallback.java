/*
 * Outcome hooks for sortUp and sortDown: one for a successful reply and one for any request
 * failure.
 */
package com.velvozo.mobile.api;

public interface SortCallback {

    void onSortSuccess();

    void onSortError();
}
