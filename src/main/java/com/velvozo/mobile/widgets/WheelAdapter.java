/*
 * Feeds a fixed string array to one wheel of the DateTimePicker and styles each row it returns.
 * Date wheels use 16sp text and hour wheels 18sp, and only the row at selectedIndex is bold.
 */
package com.velvozo.mobile.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Text adapter of the picker's wheels (type 0 the date wheel, 1 the hour wheel); the selected row is
 * shown in bold.
 */
class WheelAdapter extends AbstractWheelTextAdapter {
    final DateTimePicker picker;
    private final String[] items;
    private final int type;
    private int selectedIndex;

    WheelAdapter(DateTimePicker picker, Context context, String[] items, int selectedIndex, int type) {
        super(context);
        this.picker = picker;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.type = type;
    }

    /**
     * Affects only rows built later by getItem; rows already on screen keep their style until the
     * wheel asks for them again.
     */
    void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index];
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The base class creates or reuses the row view; the result is styled only when it is a
        // TextView.
        View view = super.getItem(index, convertView, parent);
        // Type 0 gets 16sp and any other type 18sp; for example, with selectedIndex 2, only row 2
        // is drawn bold.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(type == 0 ? 16 : 18);
            ((TextView) view).setTypeface(Typeface.SANS_SERIF, index == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
        }
        return view;
    }
}
