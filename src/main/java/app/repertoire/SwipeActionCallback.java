package app.repertoire;

import a5.k_2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f_2;

import com.drabefen.tux.repertor.R;

/**
 * Gestiona el deslizamiento y el reordenamiento de elementos.
 */
public final class SwipeActionCallback extends f_2.f_3 {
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
        // The listener is kept for both removals and moves.
        k_2.e(contract, "contract");
        k_2.e(context, "context");
        this.listener = contract;
        Drawable drawable = y.a_2.d(context, R.color.design_default_color_primary_dark);
        this.deleteIcon = drawable;
        k_2.c(drawable);
        // The icon size is read once here, and every later draw reuses these cached values.
        this.iconWidth = drawable.getIntrinsicWidth();
        k_2.c(this.deleteIcon);
        this.iconHeight = drawable.getIntrinsicHeight();
        this.background = new ColorDrawable();
        // The background color is parsed once and reused on every draw.
        this.backgroundColor = Color.parseColor("#f44336");
    }

    // ─── Deslizamiento 
    @Override
    public void B(RecyclerView.e0_2 viewHolder, int direction) {
        k_2.e(viewHolder, "viewHolder");
        // The listener is told first, then k() runs on the shared UserListAdapter from AppState.
        this.listener.onItemRemoved(viewHolder.k());
        AppState.getApi().k();
    }

    // ─── Indicadores de movimiento; las cabeceras no se mueven 
    @Override
    public int k(RecyclerView recyclerView, RecyclerView.e0_2 viewHolder) {
        k_2.e(recyclerView, "recyclerView");
        k_2.e(viewHolder, "viewHolder");
        if (viewHolder instanceof SectionHeaderViewHolder) {
            return 0;
        }
        // Every non-header holder gets the same flags, so a new row type that must stay put needs
        // its own check above.
        return f_2.f_3.t(3, 12);
    }

    @Override
    public boolean r() {
        return false;
    }

    // ─── Dibujar elemento 
    @Override
    public void u(Canvas c, RecyclerView recyclerView, RecyclerView.e0_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        k_2.e(c, "c");
        k_2.e(recyclerView, "recyclerView");
        k_2.e(viewHolder, "viewHolder");
        View view = viewHolder.a;
        k_2.d(view, "viewHolder.itemView");
        int itemHeight = view.getBottom() - view.getTop();
        // Primero dibuja el fondo.
        this.background.setColor(this.backgroundColor);
        // The strip runs from right + dX to the right edge. With dX = -120 and right = 1080 it
        // covers x 960 to 1080, growing as the swipe moves left.
        this.background.setBounds(view.getRight() + ((int) dX), view.getTop(), view.getRight(), view.getBottom());
        this.background.draw(c);
        // Luego dibuja el ícono
        int iconTop = (view.getTop() + ((itemHeight - this.iconHeight) / 2));
        // margin equals the vertical gap, so the icon sits as far from the right edge as from the
        // top. Height 100 and icon 24 give margin 38 and x from right-62 to right-38.
        int margin = (itemHeight - this.iconHeight) / 2;
        int iconLeft = (view.getRight() - margin) - this.iconWidth;
        int iconRight = view.getRight() - margin;
        int iconBottom = this.iconHeight + iconTop;
        Drawable drawable = this.deleteIcon;
        k_2.c(drawable);
        drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
        this.deleteIcon.draw(c);
        // This call comes last, after the background and icon are already on the canvas.
        super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    // ─── Mover elementos
    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.e0_2 viewHolder, RecyclerView.e0_2 target) {
        k_2.e(recyclerView, "recyclerView");
        k_2.e(viewHolder, "viewHolder");
        k_2.e(target, "target");
        // Always returns true; rearranging the data is left to the listener.
        this.listener.onItemMoved(viewHolder.k(), target.k());
        return true;
    }
}
