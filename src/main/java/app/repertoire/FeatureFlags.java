package app.repertoire;

// FeatureFlags: guarda un indicador global.
public final class FeatureFlags {

    /**
     * Starts false and lives only in memory, so it resets when the process ends.
     */
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean next) {
        enabled = next;
    }
}
