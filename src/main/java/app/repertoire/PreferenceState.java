package app.repertoire;

// PreferenceState: almacena preferencias y datos de usuario.
public final class PreferenceState {

    // ─── Preferencias de usuario ────────────────────────────────────────────
    public static int fontSize;
    /**
     * A single ScoreListAdapter instance is created with the class and returned by every getStore
     * call.
     */
    public static final ScoreListAdapter store = new ScoreListAdapter();

    // ─── Preferencias ───────────────────────────────────────────────────────

    public static void setFontSize(int px) {
        // fontSize reads 0 until the first call, and px is stored without a range check.
        fontSize = px;
    }

    public static void setIgnored(String list) {
        // No guarda el valor recibido.
    }

    public static String userEmail = "";
    // Ruta de la última foto de la cámara
    public static String currentPhotoPath = "";
    /**
     * userToken is declared further down, but it is initialized with the class before any getter
     * can run.
     */
    public static String getUserToken() { return userToken; }

    /**
     * The token is kept only in memory and is lost when the process ends.
     */
    public static void setUserToken(String t) { userToken = t; }

    public static String getUserEmail() {
        return userEmail;
    }

    public static void setUserEmail(String next) {
        userEmail = next;
    }

    public static ScoreListAdapter getStore() {
        return store;
    }

    public static int getFontSize() {
        return fontSize;
    }

    public static String userToken = "";

    public static String language = "";

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String next) {
        language = next;
    }
}
