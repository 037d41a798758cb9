/*
 * ItemTouchHelper callback that turns long-press vertical drags into onRangeChanged(from, to) and
 * horizontal swipes into onValueChanged(position). It reports the start and end of a selection to
 * the dragged view holder, and also to the listener if it implements ItemSelectionListener. Every
 * view holder must implement ItemSelectionListener, or the casts throw ClassCastException.
 */
package com.velvozo.mobile.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.velvozo.mobile.interfaces.ItemSelectionListener;
import com.velvozo.mobile.interfaces.ValueChangeListener;

public class SwipeCallback extends ItemTouchHelper.Callback {
    private final ValueChangeListener listener;

    public SwipeCallback(ValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag and swipe flags
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        listener.onRangeChanged(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returns true for every pair of positions, so ItemTouchHelper treats each move as done
        // once the listener has been told.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onValueChanged(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe counts as selection; the idle state, which arrives
        // with a null holder, is passed straight to super.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((ItemSelectionListener) viewHolder).onItemSelected(viewHolder.getAdapterPosition());
            if (listener instanceof ItemSelectionListener) {
                ((ItemSelectionListener) listener).onItemSelected(viewHolder.getAdapterPosition());
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets opacity to 1 before the deselect is reported to the holder and the listener.
        viewHolder.itemView.setAlpha(1.0F);
        ((ItemSelectionListener) viewHolder).onItemDeselected(viewHolder.getAdapterPosition());
        if (listener instanceof ItemSelectionListener) {
            ((ItemSelectionListener) listener).onItemDeselected(viewHolder.getAdapterPosition());
        }
    }
}
