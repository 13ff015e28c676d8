package app.repertoire;

// PreferenceState: almacena preferencias y datos de usuario.
public final class PreferenceState {

    // ─── Preferencias de usuario ────────────────────────────────────────────
    public static int repertoireId;
    /**
     * A single ScoreListAdapter instance is created with the class and returned by every
     * getScoreAdapter call.
     */
    public static final ScoreListAdapter scoreAdapter = new ScoreListAdapter();

    // ─── Preferencias ───────────────────────────────────────────────────────

    public static void setRepertoireId(int id) {
        // repertoireId reads 0 until the first call, and id is stored without a range check.
        repertoireId = id;
    }

    public static void setIgnored(String list) {
        // No guarda el valor recibido.
    }

    public static String photoName = "";
    // Ruta de la última foto de la cámara
    public static String currentPhotoPath = "";
    /**
     * photoUri is declared further down, but it is initialized with the class before any getter
     * can run.
     */
    public static String getPhotoUri() { return photoUri; }

    /**
     * The URI is kept only in memory and is lost when the process ends.
     */
    public static void setPhotoUri(String u) { photoUri = u; }

    public static String getPhotoName() {
        return photoName;
    }

    public static void setPhotoName(String next) {
        photoName = next;
    }

    public static ScoreListAdapter getScoreAdapter() {
        return scoreAdapter;
    }

    public static int getRepertoireId() {
        return repertoireId;
    }

    public static String photoUri = "";

    public static String repertoireName = "";

    public static String getRepertoireName() {
        return repertoireName;
    }

    public static void setRepertoireName(String next) {
        repertoireName = next;
    }
}
