/*
 * Drives the score list, the viewer and the score editor end to end. Each test seeds repertoire 7
 * and its scores into the database, opens the list and taps a row or its edit button. It then
 * starts the activity the app asked for, with the captured intent, and checks what that activity
 * shows. setUp writes the fixtures into the app's external files dirs: a solid green 40×30 PNG and
 * a blank 3-page PDF. The shown helper turns the viewer's state into strings such as "doc.pdf 1",
 * so navigation reads as a sequence.
 */
package com.drabefen.tux.repertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.repertoire.FeatureFlags;
import app.repertoire.PreferenceState;
import com.github.barteksc.pdfviewer.PDFView;
import com.squareup.picasso.PicassoProvider;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics decodes real bitmaps, so pixel colours of the loaded image can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
/** The viewer (Ver_partitura) and the score editor (Activity_partitura_modificar), opened from the list. */
public class ViewerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File png;
    private File pdf;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Picasso takes its context from this provider, so the provider must exist before the app
        // loads any image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        png = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "img.png");
        png.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Every pixel is green, which reads back as opaque ARGB 0xFF00FF00 once decoded.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, 0x00FF00);
        ImageIO.write(img, "png", png);
        pdf = pdf("doc.pdf", 3);
    }

    /**
     * Writes a PDF with the given number of blank default-size pages and returns its file. A file
     * of the same name is overwritten.
     */
    private File pdf(String name, int pages) throws Exception {
        File f = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), name);
        f.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) doc.addPage(new PDPage());
            doc.save(f);
        }
        return f;
    }

    /** Repertoire 7 "Misa" with rows "title|file|usar|pages", opened as MainActivity opens it. */
    private ActivityController<SegundoActivity> open(String... rows) {
        // The id is fixed, so calling open twice in one test needs the earlier rows deleted first.
        TestSupport.exec("insert into repertor values (7, 'Misa')");
        int codpar = 1;
        for (String row : rows) {
            String[] f = row.split("\\|");
            // Binds codpar, repertoire 7, title, file, usar flag and page count. codpar runs 1, 2,
            // … in argument order.
            TestSupport.exec("insert into partitura values (?,7,?,?,?,?)", codpar++, f[0], f[1], f[2], f[3]);
        }
        // Set before the activity is built, so it sees these values from its first lifecycle
        // calls.
        PreferenceState.repertoireId = 7;
        PreferenceState.repertoireName = "Misa";
        // setup() takes the activity to resumed and visible, and idle then runs what those steps
        // posted.
        ActivityController<SegundoActivity> c = Robolectric.buildActivity(SegundoActivity.class).setup();
        TestSupport.idle();
        return c;
    }

    private static View row(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recyclerView2);
        // Lays the list out first, because only bound rows have a view holder. Position 0 is the
        // "En uso" row, so scores start at 1.
        TestSupport.rows(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the activity the app asked for, with the intent it sent. */
    private static <T extends Activity> T started(Class<T> type) {
        // Consumes the oldest unread started-activity intent, one per call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Passing the app's own intent lets its extras reach onCreate.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets Picasso decode and hand the bitmap over (its results are batched 200 ms later). */
    private static Bitmap picture(ImageView view) throws InterruptedException {
        // Polled with waitFor, because a plain idle would not cover Picasso's background decode
        // and delayed delivery.
        TestSupport.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static String shown(Activity v) {
        PDFView pdfView = v.findViewById(R.id.pdfView);
        // When the PDFView is visible, gives its file name and loaded page, e.g. "doc.pdf 1" for
        // the second page. Otherwise gives "image" when the image is visible, else "nothing".
        return pdfView.getVisibility() == View.VISIBLE ? new File(pdfView.getSource().toString()).getName() + " " + pdfView.getPage()
                : ((ImageView) v.findViewById(R.id.image)).getVisibility() == View.VISIBLE ? "image" : "nothing";
    }

    private static void key(Activity v, int code) {
        // Sends only a key-down, with no matching key-up.
        v.findViewById(R.id.atras).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void tapOpensTheViewerAtTheRow() throws Exception {
        // Both scores are in use, so row 1 is the image and row 2 the PDF.
        SegundoActivity a = open("I|" + png + "|1|0", "D|" + pdf + "|1|3").get();
        row(a, 1).performClick();
        Ver_partitura v = started(Ver_partitura.class);
        Bitmap shown = picture(v.findViewById(R.id.image));
        // The centre pixel proves the file itself was decoded, not just that some drawable was
        // set.
        assertEquals(0xFF00FF00, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals("image", shown(v));
        v.findViewById(R.id.avanza).performClick();
        assertEquals("doc.pdf 0", shown(v));
        // Within a PDF, the DPAD keys step pages, not scores.
        key(v, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("doc.pdf 1", shown(v));
        key(v, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("doc.pdf 0", shown(v));
        v.findViewById(R.id.atras).performClick();
        assertEquals("image", shown(v));
    }

    @Test
    public void editButtonOpensTheScoreEditor() throws Exception {
        // The controller is kept so the list can be paused and resumed around the edit.
        ActivityController<SegundoActivity> c = open("I|" + png + "|1|0", "D|" + pdf + "|1|3");
        SegundoActivity a = c.get();
        row(a, 2).findViewById(R.id.imageButtonEditar).performClick();
        Activity_partitura_modificar e = started(Activity_partitura_modificar.class);
        TextView pages = e.findViewById(R.id.textViewPaginas);
        PDFView pdfView = e.findViewById(R.id.pdfView2);
        assertEquals("Misa", ((TextView) e.findViewById(R.id.editPart)).getText().toString());
        assertEquals("D", ((TextView) e.findViewById(R.id.cRepert2)).getText().toString());
        assertEquals(List.of("1 / 3", pdf, 0), List.of(pages.getText().toString(), pdfView.getSource(), pdfView.getPage()));
        // Three forward clicks from index 0 stop at the last index, 2. The back click then gives
        // index 1, shown one-based as "2 / 3".
        e.findViewById(R.id.imageButtonPagSig).performClick();
        e.findViewById(R.id.imageButtonPagSig).performClick();
        e.findViewById(R.id.imageButtonPagSig).performClick();
        e.findViewById(R.id.imageButtonPagAnterior).performClick();
        assertEquals(List.of("2 / 3", 1), List.of(pages.getText().toString(), pdfView.getPage()));
        ((CheckBox) e.findViewById(R.id.checkBox)).setChecked(true);
        e.findViewById(R.id.buttonModificaPartitura).performClick();
        Intent draw = shadowOf(e).getNextStartedActivity();
        assertEquals(dibuja.class.getName(), draw.getComponent().getClassName());
        assertEquals(List.of(2, 1, 3, true), List.of(draw.getIntExtra("indice", -1), draw.getIntExtra("pagina", -1),
                draw.getIntExtra("totalPagina", -1), FeatureFlags.pageAsSticker));

        // The list is paused while the editor saves and resumed afterwards, as when returning to
        // it.
        c.pause();
        ((TextView) e.findViewById(R.id.cRepert2)).setText("Gloria");
        e.findViewById(R.id.ButtonGrabRep).performClick();
        assertTrue(e.isFinishing());
        c.resume();
        // The renamed score keeps its place among the used scores.
        assertEquals(List.of("En uso", "I", "Gloria", "Sin usar"), TestSupport.rows(a.findViewById(R.id.recyclerView2)));
        assertEquals(List.of("Gloria"), TestSupport.query("select partitura from partitura where codpar=2"));

        row(a, 1).findViewById(R.id.imageButtonEditar).performClick();
        e = started(Activity_partitura_modificar.class);
        Bitmap preview = picture(e.findViewById(R.id.imageViewPreview));
        // The 40×30 image comes back 200×300 with green at its centre (100, 150).
        assertEquals(List.of(200, 300, 0xFF00FF00), List.of(preview.getWidth(), preview.getHeight(), preview.getPixel(100, 150)));
        e.findViewById(R.id.imageButton3).performClick();
        assertTrue(e.isFinishing());
    }

    @Test
    public void viewerStopsAtTheEndOfTheList() throws Exception {
        // The PDF is unused, so it sits below "Sin usar" at row 3.
        SegundoActivity a = open("I|" + png + "|1|0", "D|" + pdf + "|0|3").get();
        row(a, 3).performClick();
        Ver_partitura v = started(Ver_partitura.class);
        // From page 0, two clicks reach index 2. The third finds no later score, so the view stays
        // on the last page.
        for (int i = 0; i < 3; i++) v.findViewById(R.id.avanza).performClick();
        assertEquals("doc.pdf 2", shown(v));
        // Clears the tables so open can insert repertoire 7 again.
        TestSupport.exec("delete from partitura");
        TestSupport.exec("delete from repertor");
        // Now the image is the unused last row, and DPAD_DOWN on it leaves it shown.
        a = open("D|" + pdf + "|1|3", "I|" + png + "|0|0").get();
        row(a, 3).performClick();
        v = started(Ver_partitura.class);
        key(v, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("image", shown(v));
    }

    @Test
    public void renamingTheLastScoreBelowSinUsarRenamesThatScore() throws Exception {
        ActivityController<SegundoActivity> c = open("I|" + png + "|1|0", "D|" + pdf + "|0|3");
        row(c.get(), 3).findViewById(R.id.imageButtonEditar).performClick();
        Activity_partitura_modificar e = started(Activity_partitura_modificar.class);
        ((TextView) e.findViewById(R.id.cRepert2)).setText("Gloria");
        e.findViewById(R.id.ButtonGrabRep).performClick();
        // Pausing and resuming makes the list show the saved name.
        c.pause().resume();
        assertEquals(List.of("En uso", "I", "Sin usar", "Gloria"), TestSupport.rows(c.get().findViewById(R.id.recyclerView2)));
        // codpar 2 was the row under "Sin usar", so the database and the list agree on which score
        // was renamed.
        assertEquals(List.of("I", "Gloria"), TestSupport.query("select partitura from partitura order by codpar"));
    }

    @Test
    public void viewerStepsThroughPagesAndScoresAndStopsAtTheHeaders() throws Exception {
        // A two-page PDF tells page steps apart from score steps.
        File two = pdf("two.pdf", 2);
        // All four scores are in use, so rows 1 to 4 hold I1, D2, I2 and D3.
        SegundoActivity a = open("I1|" + png + "|1|0", "D2|" + two + "|1|2", "I2|" + png + "|1|0", "D3|" + pdf + "|1|3").get();
        row(a, 1).performClick();
        Ver_partitura v = started(Ver_partitura.class);
        List<String> seen = new java.util.ArrayList<>();
        // Each '>' clicks avanza and each '<' clicks atras. Stepping back into a PDF lands on its
        // last page, e.g. from I2 to "two.pdf 1". At either end of the list a click leaves the
        // view unchanged.
        for (char step : "<>>>>>>><<<<<<<>".toCharArray()) {
            v.findViewById(step == '>' ? R.id.avanza : R.id.atras).performClick();
            seen.add(shown(v));
        }
        assertEquals(List.of("image", "two.pdf 0", "two.pdf 1", "image", "doc.pdf 0", "doc.pdf 1", "doc.pdf 2", "doc.pdf 2",
                "doc.pdf 1", "doc.pdf 0", "image", "two.pdf 1", "two.pdf 0", "image", "image", "two.pdf 0"), seen);
    }
}
