/*
 * Receives a clicked row's adapter position and its view from addOnItemClickListener.
 */
package app.repertoire;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
