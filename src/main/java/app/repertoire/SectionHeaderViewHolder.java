/*
 * Holds the header TextView of a section row, found once when the holder is built.
 * SwipeActionCallback recognises this type and gives it no drag or swipe.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.tux.repertor.R;

public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView header;

    public SectionHeaderViewHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.textview_section_header);
        // Throws here if the layout lacks textview_section_header.
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.textview_section_header)");
        this.header = (TextView) findViewById;
    }

    public final TextView getHeader() {
        return this.header;
    }
}
