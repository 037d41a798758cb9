package com.velvozo.mobile.widgets;

import android.view.View;

/**
 * Confirms the selected time for the current mode; confirming the end closes the picker.
 */
class DoneListener implements View.OnClickListener {
    final DateTimePicker picker;

    DoneListener(DateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the tap does nothing, and not even the time is applied.
        if (picker.listener != null) {
            // The mode is read before applyTime, so the confirmation and the dismiss check use the
            // mode at the time of the tap. Only the end time closes the picker.
            int mode = picker.mode;
            picker.applyTime();
        picker.listener.onTimeConfirmed(picker.selected, mode);
            if (mode == 1) {
                picker.dismiss();
            }
        }
    }
}
