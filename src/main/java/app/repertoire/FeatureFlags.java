/*
 * Keeps one process-wide pageAsSticker switch, false at start, behind a static getter and setter.
 */
package app.repertoire;

// FeatureFlags: guarda un indicador global.
public final class FeatureFlags {

    public static boolean pageAsSticker = false;

    public static boolean isPageAsSticker() {
        return pageAsSticker;
    }

    public static void setPageAsSticker(boolean next) {
        pageAsSticker = next;
    }
}
