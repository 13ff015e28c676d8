/*
 * Adds item-click handling to a RecyclerView by watching row views attach and detach rather than
 * by wiring clicks in an adapter. Each attached row gets a fresh OnClickListener. On a click it
 * looks up the row's ViewHolder and passes its current adapter position and the view to the given
 * OnItemClickListener.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewClickKt {
    /**
     * Sets one click listener on every attached row view and clears it when the row is detached.
     */
    public static final void addOnItemClickListener(RecyclerView recyclerView, OnItemClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(recyclerView, "<this>");
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                // A view holds a single OnClickListener, so this replaces any other click listener
                // set on the row view before it attached.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clicked) {
                        onChildViewClicked(recyclerView, view, onClickListener, clicked);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                // After this, the view reports no clicks until it is attached again.
                view.setOnClickListener(null);
            }

            private static final void onChildViewClicked(RecyclerView recyclerView, View view, OnItemClickListener onClickListener, View clicked) {
                Intrinsics.checkNotNullParameter(recyclerView, "$this_addOnItemClickListener");
                Intrinsics.checkNotNullParameter(view, "$view");
                Intrinsics.checkNotNullParameter(onClickListener, "$onClickListener");
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // Only positions above 0 reach the listener, so row 0 and views whose position is
                // -1 (no position) give no callback.
                if (holder.getAdapterPosition() > 0) {
                    onClickListener.onItemClick(holder.getAdapterPosition(), view);
                }
            }
        });
    }
}
