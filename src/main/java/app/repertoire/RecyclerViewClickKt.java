package app.repertoire;

import a5.k_2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewClickKt {
    /**
     * Sets one click listener on every view passed to b and clears it for views passed to d.
     */
    public static final void addOnItemClickListener(RecyclerView recyclerView, OnItemClickListener onClickListener) {
        k_2.e(recyclerView, "<this>");
        k_2.e(onClickListener, "onClickListener");
        recyclerView.k(new RecyclerView.r_2() {
            @Override
            public void b(View view) {
                k_2.e(view, "view");
                final RecyclerView recyclerView2 = recyclerView;
                final View view2 = view;
                final OnItemClickListener onItemClickListener = onClickListener;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view3) {
                        onChildViewClicked(recyclerView2, view2, onItemClickListener, view3);
                    }
                });
            }

            @Override
            public void d(View view) {
                k_2.e(view, "view");
                // After this, the view reports no clicks until b runs for it again.
                view.setOnClickListener(null);
            }

            private static final void onChildViewClicked(RecyclerView recyclerView2, View view, OnItemClickListener onClickListener2, View view2) {
                k_2.e(recyclerView2, "$this_addOnItemClickListener");
                k_2.e(view, "$view");
                k_2.e(onClickListener2, "$onClickListener");
                RecyclerView.e0_2 holder = recyclerView2.g0(view);
                // Only values above zero reach the listener. A holder returning 0 or a negative
                // value is ignored.
                if (holder.k() > 0) {
                    onClickListener2.onItemClick(holder.k(), view);
                }
            }
        });
    }
}
