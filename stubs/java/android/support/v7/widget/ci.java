// RecyclerView.ViewHolder (recyclerview-v7) under the obfuscated name the app calls.
package android.support.v7.widget;

import android.view.View;

public class ci extends RecyclerView.ViewHolder {
    /** itemView */
    public final View a;

    public ci(View itemView) {
        super(itemView);
        a = itemView;
    }

    /** getAdapterPosition() */
    public final int e() {
        return getAdapterPosition();
    }
}
