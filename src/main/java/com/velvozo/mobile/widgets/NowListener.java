/*
 * Click handler that forwards to the picker listener's onReset; while no listener is set, the
 * click does nothing.
 */
package com.velvozo.mobile.widgets;

import android.view.View;

/**
 * Resets the selection to now.
 */
class NowListener implements View.OnClickListener {
    final DateTimePicker picker;

    NowListener(DateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        if (picker.listener != null) {
            picker.listener.onReset();
        }
    }
}
