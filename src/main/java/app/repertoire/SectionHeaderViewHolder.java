package app.repertoire;

import a5.k_2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.tux.repertor.R;

/**
 * The layout must contain textview_section_header, and it must be a TextView or the cast fails.
 */
public final class SectionHeaderViewHolder extends RecyclerView.e0_2 {
    private TextView header;

    public SectionHeaderViewHolder(View itemView) {
        k_2.e(itemView, "itemView");
        super(itemView);
        View findViewById = itemView.findViewById(R.id.textview_section_header);
        k_2.d(findViewById, "itemView.findViewById(R.id.textview_section_header)");
        this.header = (TextView) findViewById;
    }

    public final TextView getHeader() {
        return this.header;
    }
}
