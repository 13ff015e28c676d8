package app.repertoire

import android.content.Context

// Nombres de nivel superior con los que los adaptadores leen y escriben AppState y PreferenceState.
val context: Context? get() = AppState.context
val tabs: ArrayList<RepertoireTab> get() = AppState.tabs
val selectedTabs: ArrayList<RepertoireTab> get() = AppState.selectedTabs
val cloudFriends: ArrayList<CloudFriend> get() = AppState.cloudFriends
val repertoires: ArrayList<Repertoire> get() = AppState.repertoires
val username: String get() = AppState.username

var busy: Boolean
    get() = AppState.busy
    set(value) { AppState.busy = value }

var initialized: Boolean
    get() = AppState.initialized
    set(value) { AppState.initialized = value }

var totalPages: Int
    get() = AppState.totalPages
    set(value) { AppState.totalPages = value }

var fontSize: Int
    get() = PreferenceState.fontSize
    set(value) { PreferenceState.fontSize = value }

var language: String
    get() = PreferenceState.language
    set(value) { PreferenceState.language = value }
