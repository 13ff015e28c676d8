/*
 * Holds the app's shared runtime state in static fields: change flags, the in-memory repertoire
 * and score lists, tab and cloud lists, one shared UserListAdapter, the Android Context and viewer
 * position values. Every accessor reads or writes the same static field directly, so a value set
 * anywhere is seen everywhere in the process, with no locking or copying. List setters replace the
 * whole reference, while lists that have only a getter are changed in place by callers.
 */
package app.repertoire;

import android.content.Context;

import java.util.ArrayList;

// AppState: hub centralizado de estado en tiempo de ejecución.
public final class AppState {

    // ─── Versión ────────────────────────────────────────────────────────────
    public static final int version = 2;

    // ─── Indicadores ────────────────────────────────────────────────────────
    public static boolean scoresChanged = false;
    public static boolean repertoiresChanged = false;
    public static boolean reloadPending = false;

    // ─── Modelo de datos ────────────────────────────────────────────────────
    public static ArrayList<Repertoire> repertoires = new ArrayList<>();
    /**
     * Both lists start empty rather than null. After a setter runs they hold whatever reference
     * was passed, null included.
     */
    public static ArrayList<Score> scores = new ArrayList<>();

    // ─── Adaptadores UI ─────────────────────────────────────────────────────
    public static final UserListAdapter repertoireAdapter = new UserListAdapter();

    // ─── Estado de sesión ───────────────────────────────────────────────────
    public static String pendingChangesMessage = "";

    // ─── Estado del visor ───────────────────────────────────────────────────
    public static String country = "";
    /**
     * currentPage and selectedPosition are stored exactly as given; nothing here checks one
     * against the other or rejects negative values.
     */
    public static int currentPage = 0;
    public static int selectedPosition = 0;
    /**
     * userId has no initializer, so it reads 0 until setUserId runs.
     */
    public static int userId;

    // ─── Colecciones compartidas ────────────────────────────────────────────
    public static ArrayList<UserSettings> settings = new ArrayList<>();
    /**
     * tabs, selectedTabs and cloudFriends have no setter here, so callers going through the
     * getters all work on the one list made when the class loads.
     */
    public static ArrayList<RepertoireTab> tabs = new ArrayList<>();
    public static ArrayList<RepertoireTab> selectedTabs = new ArrayList<>();
    public static ArrayList<CloudScore> cloudScores = new ArrayList<>();
    public static ArrayList<CloudFriend> cloudFriends = new ArrayList<>();

    // ─── Contexto de Android ─────────────────────────────────────────────────
    public static Context context;

    // ─── Objetos de base de datos ───────────
    // No guarda la base de datos recibida.
    public static void setDatabase(DatabaseHelper helper) {
    }

    // context

    public static Context getContext() { return context; }
    /**
     * getContext returns null until setContext has run once.
     */
    public static void setContext(Context c) { context = c; }

    // selectedPosition
    public static int getSelectedPosition() { return selectedPosition; }
    public static void setSelectedPosition(int n) { selectedPosition = n; }

    // currentPage
    public static int getCurrentPage() { return currentPage; }
    public static void setCurrentPage(int n) { currentPage = n; }

    // country
    public static String getCountry() { return country; }
    public static void setCountry(String c) { country = c; }

    public static ArrayList<Score> getScores() { return scores; }
    /**
     * setScores replaces the reference, so a list obtained earlier from getScores still points to
     * the old list; setRepertoires behaves the same way.
     */
    public static void setScores(ArrayList<Score> s) { scores = s; }

    // repertoires
    public static ArrayList<Repertoire> getRepertoires() { return repertoires; }
    public static void setRepertoires(ArrayList<Repertoire> r) { repertoires = r; }

    public static boolean isScoresChanged() { return scoresChanged; }
    /**
     * The changed and reload flags stay as last set; nothing in this class clears them.
     */
    public static void setScoresChanged(boolean c) { scoresChanged = c; }

    public static boolean isRepertoiresChanged() { return repertoiresChanged; }
    public static void setRepertoiresChanged(boolean c) { repertoiresChanged = c; }

    public static String getPendingChangesMessage() { return pendingChangesMessage; }
    /**
     * The message starts as an empty string and is replaced as given, null included.
     */
    public static void setPendingChangesMessage(String m) { pendingChangesMessage = m; }

    public static int getVersion() { return version; }

    public static boolean isReloadPending() { return reloadPending; }
    public static void setReloadPending(boolean p) { reloadPending = p; }

    /**
     * The adapter field is final, so every call returns the one instance created with the class,
     * the same one SwipeActionCallback notifies after a swipe.
     */
    public static UserListAdapter getRepertoireAdapter() { return repertoireAdapter; }
    public static ArrayList<UserSettings> getSettings() { return settings; }
    /**
     * Like setScores, this replaces the list reference rather than its contents; setCloudScores
     * does the same.
     */
    public static void setSettings(ArrayList<UserSettings> s) { settings = s; }

    public static ArrayList<CloudFriend> getCloudFriends() { return cloudFriends; }

    public static ArrayList<CloudScore> getCloudScores() { return cloudScores; }
    public static void setCloudScores(ArrayList<CloudScore> s) { cloudScores = s; }

    public static ArrayList<RepertoireTab> getSelectedTabs() { return selectedTabs; }

    public static ArrayList<RepertoireTab> getTabs() { return tabs; }

    // userId
    public static int getUserId() { return userId; }
    public static void setUserId(int n) { userId = n; }
}
