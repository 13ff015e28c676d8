/*
 * Drives ItemTouchHelper swipes and drags for a list. Swiping a row reports its position to the
 * SwipeListener and refreshes the shared repertoire adapter, while dragging reports the from and
 * to positions. While a row moves sideways, onChildDraw paints a colored strip across the swiped
 * distance and a delete icon centered vertically near the right edge. Section headers get no
 * movement flags, and long-press drag is off, so drags start only through
 * ItemTouchHelper.startDrag.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.drabefen.tux.repertor.R;

/**
 * Gestiona el deslizamiento y el reordenamiento de elementos.
 */
public final class SwipeActionCallback extends ItemTouchHelper.Callback {
    private final ColorDrawable background;
    private final int backgroundColor;
    private final Drawable deleteIcon;
    private final SwipeListener listener;
    private final int iconHeight;
    private final int iconWidth;

    // ─── Oyente 
    public interface SwipeListener {
        void onItemRemoved(int position);
        void onItemMoved(int fromPosition, int toPosition);
    }

    // ─── Constructor 
    public SwipeActionCallback(SwipeListener contract, Context context) {
        Intrinsics.checkNotNullParameter(contract, "contract");
        Intrinsics.checkNotNullParameter(context, "context");
        this.listener = contract;
        // The drawable is checked right after this, so a missing icon throws in the constructor.
        // Its intrinsic size is read once and reused on every draw.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_borrar);
        this.deleteIcon = drawable;
        Intrinsics.checkNotNull(drawable);
        this.iconWidth = drawable.getIntrinsicWidth();
        Intrinsics.checkNotNull(this.deleteIcon);
        this.iconHeight = drawable.getIntrinsicHeight();
        this.background = new ColorDrawable();
        // The color is parsed once here and applied to the ColorDrawable on each draw.
        this.backgroundColor = Color.parseColor("#f44336");
    }

    // ─── Deslizamiento 
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The listener is told first, then notifyDataSetChanged() runs on the shared UserListAdapter from AppState.
        this.listener.onItemRemoved(viewHolder.getAdapterPosition());
        AppState.getRepertoireAdapter().notifyDataSetChanged();
    }

    // ─── Indicadores de movimiento; las cabeceras no se mueven 
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        if (viewHolder instanceof SectionHeaderViewHolder) {
            return 0;
        }
        // Up and down are the drag directions, and left and right the swipe directions.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    // ─── Dibujar elemento 
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        View view = viewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "viewHolder.itemView");
        int itemHeight = view.getBottom() - view.getTop();
        // Primero dibuja el fondo.
        this.background.setColor(this.backgroundColor);
        // The strip runs from right + dX to right, which covers the uncovered gap for a left
        // swipe, where dX is negative. With right 1080 and dX -100, it spans 980 to 1080.
        this.background.setBounds(view.getRight() + ((int) dX), view.getTop(), view.getRight(), view.getBottom());
        this.background.draw(c);
        // Luego dibuja el ícono
        int iconTop = (view.getTop() + ((itemHeight - this.iconHeight) / 2));
        // The icon's right margin equals its top gap. For a 200 px row and a 48 px icon the margin
        // is 76, so with right at 1080 the icon spans 956 to 1004 across and top + 76 to top + 124
        // down.
        int margin = (itemHeight - this.iconHeight) / 2;
        int iconLeft = (view.getRight() - margin) - this.iconWidth;
        int iconRight = view.getRight() - margin;
        int iconBottom = this.iconHeight + iconTop;
        Drawable drawable = this.deleteIcon;
        Intrinsics.checkNotNull(drawable);
        drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
        this.deleteIcon.draw(c);
        // The super call runs after the background and icon are painted, and it moves the row view
        // by dX and dY.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    // ─── Mover elementos
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(target, "target");
        // Every move is accepted and only the listener is told; unlike onSwiped, no adapter
        // notification is made here.
        this.listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }
}
