package com.velvozo.mobile.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ci;

import com.velvozo.mobile.interfaces.ItemSelectionListener;
import com.velvozo.mobile.interfaces.ValueChangeListener;

public class SwipeCallback extends android.support.v7.widget.a.g {
    private final ValueChangeListener listener;

    public SwipeCallback(ValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public int a(RecyclerView recyclerView, ci viewHolder) {
        // drag and swipe flags
        return b(3, 48);
    }

    @Override
    public boolean b(RecyclerView recyclerView, ci viewHolder, ci target) {
        // Tells the listener the adapter positions of the moved item and its target, and always
        // accepts the move.
        listener.onRangeChanged(viewHolder.e(), target.e());
        return true;
    }

    @Override
    public void a(ci viewHolder, int i) {
        listener.onValueChanged(viewHolder.e());
    }

    @Override
    public void b(ci viewHolder, int actionState) {
        // Action state 0 means idle; any other state marks the item as selected.
        if (actionState != 0) {
            ((ItemSelectionListener) viewHolder).onItemSelected(viewHolder.e());
            if (listener instanceof ItemSelectionListener) {
                ((ItemSelectionListener) listener).onItemSelected(viewHolder.e());
            }
        }
        super.b(viewHolder, actionState);
    }

    @Override
    public void c(RecyclerView recyclerView, ci viewHolder) {
        super.c(recyclerView, viewHolder);
        // Resets the alpha to full after a swipe may have faded the item.
        viewHolder.a.setAlpha(1.0F);
        ((ItemSelectionListener) viewHolder).onItemRemoved(viewHolder.e());
        if (listener instanceof ItemSelectionListener) {
            ((ItemSelectionListener) listener).onItemRemoved(viewHolder.e());
        }
    }
}
