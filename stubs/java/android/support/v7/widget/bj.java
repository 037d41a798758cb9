// RecyclerView.Adapter (recyclerview-v7) under the obfuscated name the app calls: the obfuscated
// members map onto the real adapter.
package android.support.v7.widget;

import android.view.ViewGroup;

public abstract class bj<VH extends ci> extends RecyclerView.Adapter<VH> {
    /** getItemCount() */
    public abstract int a();

    /** onCreateViewHolder(ViewGroup, int) */
    public abstract VH a(ViewGroup parent, int viewType);

    /** onBindViewHolder(VH, int) */
    public abstract void a(VH holder, int position);

    @Override
    public final int getItemCount() {
        return a();
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return a(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        a(holder, position);
    }

    /** notifyDataSetChanged() */
    public final void c() {
        notifyDataSetChanged();
    }

    /** notifyItemRemoved(int) */
    public final void c(int position) {
        notifyItemRemoved(position);
    }

    /** notifyItemMoved(int, int) */
    public final void a(int from, int to) {
        notifyItemMoved(from, to);
    }
}
