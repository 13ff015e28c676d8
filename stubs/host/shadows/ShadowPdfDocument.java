// Stand-in for what the host lacks: Robolectric 4.18.1 has no working android.graphics.pdf.PdfDocument.
package shadows;

import android.graphics.pdf.PdfDocument;
import org.robolectric.annotation.Implements;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
}
