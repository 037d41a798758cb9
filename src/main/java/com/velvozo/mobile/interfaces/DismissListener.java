/*
 * Single-method callback that is told when something has been dismissed.
 */
package com.velvozo.mobile.interfaces;

public interface DismissListener {
    void onDismiss();
}
