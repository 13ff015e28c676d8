/*
 * Looks up the three child views of a repertoire row once, in the constructor, and hands them out
 * through getters: the name text, the reorder handle image and the edit button. Later callers
 * reuse these references without another findViewById.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.tux.repertor.R;

public final class RepertoireViewHolder extends RecyclerView.ViewHolder {
    private TextView nameText;
    private ImageView reorderHandle;
    private ImageButton editButton;

    public RepertoireViewHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.textview_name);
        // Each lookup throws right away when the layout lacks the id, and the cast fails if the
        // view has a different type. A mismatched layout therefore shows up when the holder is
        // built, not on first use.
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.textview_name)");
        this.nameText = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.imageview_reorder);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.imageview_reorder)");
        this.reorderHandle = (ImageView) findViewById2;
        View findViewById3 = itemView.findViewById(R.id.imageButtonEditar);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.imageButtonEditar)");
        this.editButton = (ImageButton) findViewById3;
    }

    public final ImageButton getEditButton() {
        return this.editButton;
    }

    public final ImageView getReorderHandle() {
        return this.reorderHandle;
    }

    public final TextView getNameText() {
        return this.nameText;
    }
}
