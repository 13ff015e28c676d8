package app.repertoire;

import android.graphics.Bitmap;

// ImageCache: guarda una imagen y si ya está cargada.
public final class ImageCache {

    /**
     * image and magnifierOn are set independently, and nothing here keeps them in step.
     */
    public static Bitmap image;
    public static boolean magnifierOn;

    public static Bitmap getImage() {
        return image;
    }

    public static boolean isMagnifierOn() {
        return magnifierOn;
    }

    public static void setImage(Bitmap next) {
        image = next;
    }

    public static void setMagnifierOn(boolean next) {
        magnifierOn = next;
    }
}
