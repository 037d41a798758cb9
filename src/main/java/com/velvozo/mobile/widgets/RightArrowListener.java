/*
 * Click handler that asks the picker's listener to switch to the end time; it does nothing while
 * no listener is set.
 */
package com.velvozo.mobile.widgets;

import android.view.View;

/**
 * Switches to the end time.
 */
class RightArrowListener implements View.OnClickListener {
    final DateTimePicker picker;

    RightArrowListener(DateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        if (picker.listener != null) {
            picker.listener.onToSelected();
        }
    }
}
