/*
 * Forwards top-level names to the shared AppState and PreferenceState holders, so callers use
 * plain properties instead of the holders. Each read goes to the holder at that moment, so a list
 * got here is whichever list AppState holds then, and changing its contents changes AppState's.
 */
package app.repertoire

import android.content.Context

// Nombres de nivel superior con los que los adaptadores leen y escriben AppState y PreferenceState.
val context: Context? get() = AppState.context
val tabs: ArrayList<RepertoireTab> get() = AppState.tabs
val selectedTabs: ArrayList<RepertoireTab> get() = AppState.selectedTabs
val cloudFriends: ArrayList<CloudFriend> get() = AppState.cloudFriends
val repertoires: ArrayList<Repertoire> get() = AppState.repertoires
val pendingChangesMessage: String get() = AppState.pendingChangesMessage

var scoresChanged: Boolean
    get() = AppState.scoresChanged
    set(value) { AppState.scoresChanged = value }

var repertoiresChanged: Boolean
    get() = AppState.repertoiresChanged
    set(value) { AppState.repertoiresChanged = value }

var selectedPosition: Int
    get() = AppState.selectedPosition
    set(value) { AppState.selectedPosition = value }

/**
 * Only repertoireId and repertoireName live in PreferenceState; every other name here maps to
 * AppState.
 */
var repertoireId: Int
    get() = PreferenceState.repertoireId
    set(value) { PreferenceState.repertoireId = value }

var repertoireName: String
    get() = PreferenceState.repertoireName
    set(value) { PreferenceState.repertoireName = value }
