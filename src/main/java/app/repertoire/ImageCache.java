package app.repertoire;

import android.graphics.Bitmap;

// ImageCache: guarda una imagen y si ya está cargada.
public final class ImageCache {

    /**
     * image and loaded are set independently, and nothing here keeps them in step.
     */
    public static Bitmap image;
    public static boolean loaded;

    public static Bitmap getImage() {
        return image;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void setImage(Bitmap next) {
        image = next;
    }

    public static void setLoaded(boolean next) {
        loaded = next;
    }
}
