/*
 * Click handler that asks the picker's listener to switch to the start time; clicks are ignored
 * while the picker has no listener.
 */
package com.velvozo.mobile.widgets;

import android.view.View;

/**
 * Switches to the start time.
 */
class LeftArrowListener implements View.OnClickListener {
    final DateTimePicker picker;

    LeftArrowListener(DateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        if (picker.listener != null) {
            picker.listener.onFromSelected();
        }
    }
}
