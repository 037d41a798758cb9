// ItemTouchHelper.Callback (recyclerview-v7) under the obfuscated name the app calls: the obfuscated
// members map onto the real callback.
package android.support.v7.widget.a;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ci;
import android.support.v7.widget.helper.ItemTouchHelper;

public abstract class g extends ItemTouchHelper.Callback {
    /** makeMovementFlags(dragFlags, swipeFlags) */
    public static int b(int dragFlags, int swipeFlags) {
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /** isLongPressDragEnabled() */
    public boolean a() {
        return super.isLongPressDragEnabled();
    }

    /** isItemViewSwipeEnabled() */
    public boolean b() {
        return super.isItemViewSwipeEnabled();
    }

    /** getMovementFlags */
    public abstract int a(RecyclerView recyclerView, ci viewHolder);

    /** onMove */
    public abstract boolean b(RecyclerView recyclerView, ci viewHolder, ci target);

    /** onSwiped */
    public abstract void a(ci viewHolder, int direction);

    /** onSelectedChanged */
    public void b(ci viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    /** clearView */
    public void c(RecyclerView recyclerView, ci viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return a();
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return b();
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return a(recyclerView, (ci) viewHolder);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return b(recyclerView, (ci) viewHolder, (ci) target);
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        a((ci) viewHolder, direction);
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        b((ci) viewHolder, actionState);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        c(recyclerView, (ci) viewHolder);
    }
}
