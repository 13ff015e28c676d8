/*
 * Builds the rows for the repertoire list: a header row holding the label and count, then one row
 * for each entry of AppState.repertoires, read once when the list is constructed.
 */
package com.drabefen.tux.repertor

import app.repertoire.AppState
import app.repertoire.ScoreCopy

internal class RepertorItemList(private val name: String, private val repertorNumber: String) : ArrayList<ScoreCopy>() {
    // Header row with the count, then one row per repertoire
    init {
        add(ScoreCopy(0, 0, "", "$name: $repertorNumber", 0, 0))
        run {
            var i = 0
            for (repert in AppState.repertoires) {
                // Each row takes its values from AppState.repertoires[i], so i must advance in
                // step with the loop.
                add(
                    ScoreCopy(
                        1, AppState.repertoires[i].id, AppState.repertoires[i].name, "",
                        0, 0
                    )
                )
                i++
            }
        }
    }
}
