// Stand-in for what the host lacks: Robolectric 4.18.1 has no working android.graphics.pdf.PdfRenderer.
package shadows;

import android.graphics.pdf.PdfRenderer;
import org.robolectric.annotation.Implements;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
}
