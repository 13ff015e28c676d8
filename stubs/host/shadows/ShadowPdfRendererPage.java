// Stand-in for what the host lacks: a page of android.graphics.pdf.PdfRenderer, rendered through
// pdfbox-android where it can; where it can't, the page is left plain. This host keeps a bitmap's
// buffer in BGRA order where a device keeps RGBA, so pdfbox's decoded images would come out with red
// and blue swapped: on such a host each image of the page is stored swapped first, and comes out right.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import java.io.IOException;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private ShadowPdfRenderer renderer;
    private int index;

    @Implementation
    protected void __constructor__(PdfRenderer pdfRenderer, int index) {
        this.renderer = Shadow.extract(pdfRenderer);
        this.index = index;
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    /** With no clip and no transform the page fills the whole bitmap, as on a device. */
    @Implementation
    protected void render(Bitmap destination, Rect clip, Matrix transform, int mode) {
        try {
            if (hostSwapsRedAndBlue() && renderer.swapped.add(index)) swapImages(renderer.document.getPage(index).getResources());
            Bitmap page = new PDFRenderer(renderer.document).renderImage(index, 2);
            new Canvas(destination).drawBitmap(page, null,
                    new Rect(0, 0, destination.getWidth(), destination.getHeight()), null);
        } catch (Throwable e) {
            System.err.println("PdfRenderer: page " + index + " left plain: " + e);
        }
    }

    @Implementation
    protected void close() {
    }

    private static boolean hostSwapsRedAndBlue() {
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        probe.eraseColor(Color.RED);
        ByteBuffer buffer = ByteBuffer.allocate(4);
        probe.copyPixelsToBuffer(buffer);
        return buffer.get(0) == 0;
    }

    private void swapImages(PDResources resources) throws IOException {
        for (COSName name : resources.getXObjectNames()) {
            PDXObject object = resources.getXObject(name);
            if (object instanceof PDImageXObject) {
                resources.put(name, LosslessFactory.createFromImage(renderer.document, ((PDImageXObject) object).getImage()));
            }
        }
    }
}
