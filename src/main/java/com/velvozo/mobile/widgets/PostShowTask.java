package com.velvozo.mobile.widgets;

/**
 * Tells the listener where the shown popup's content lies on screen.
 */
class PostShowTask implements Runnable {
    final DateTimePicker picker;

    PostShowTask(DateTimePicker picker) {
        this.picker = picker;
    }

    /**
     * Meant to run once the popup is shown and laid out; before that, the width, height and
     * location are zero. This requires picker.listener to be set, because there is no null check
     * here.
     */
    @Override
    public void run() {
        int[] pos = new int[2];
        picker.contentView.getLocationOnScreen(pos);
        picker.listener.onLayoutChanged(pos[0], pos[1],
                pos[0] + picker.contentView.getWidth(), pos[1] + picker.contentView.getHeight());
    }
}
