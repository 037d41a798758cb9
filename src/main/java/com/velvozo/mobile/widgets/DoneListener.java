package com.velvozo.mobile.widgets;

import android.view.View;

/**
 * Confirms the selected time for the current mode.
 */
class DoneListener implements View.OnClickListener {
    final DateTimePicker picker;

    DoneListener(DateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        if (picker.listener != null) {
            picker.applyTime();
        picker.listener.onTimeConfirmed(picker.selected, picker.mode);
        }
    }
}
