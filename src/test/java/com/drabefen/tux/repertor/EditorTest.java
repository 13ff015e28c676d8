/*
 * Drives the dibuja drawing editor under Robolectric's native graphics on a 720x1280 screen,
 * opening PNG and PDF scores and reading the results from the canvas bitmap, ImageCache and the
 * saved file. open seeds PreferenceState.scoreAdapter with a header row and the score at index 1,
 * then starts dibuja with that index and the page extras. swipe re-lays-out the window and sends
 * down, move and up events at canvas coordinates. Colours are compared exactly on the canvas, and
 * through near, within 40 per channel, on saved or rendered output, where compression or
 * rasterising shifts them.
 */
package com.drabefen.tux.repertor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.repertoire.ImageCache;
import app.repertoire.PreferenceState;
import app.repertoire.ScoreCopy;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The drawing editor (dibuja) driven as a person would, on a 720x1280 screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {
    private static final int CYAN = Color.CYAN, GREEN = Color.GREEN, BLUE = Color.BLUE, MAGENTA = Color.MAGENTA;
    /**
     * The dibuja built by the last start call; every helper reads its views from it.
     */
    private dibuja activity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void opensAnImageScaledToTheScreenWidth() throws Exception {
        // A 180x200 image scaled to the 720-pixel width grows by a factor of 4, so its 200 rows
        // become 800.
        open(png(180, 200), 0, 0);
        assertEquals(720, ImageCache.image.getWidth());
        assertEquals(800, ImageCache.image.getHeight());
        assertEquals(CYAN, px(100, 700));
        // The canvas bitmap takes the scaled image's height, not the screen's.
        assertEquals(800, canvas().getCanvasBitmap().getHeight());
    }

    @Test
    public void opensThePdfPageFromTheScoreEditorWithThePageAsSticker() throws Exception {
        scores(pdf(), 3);
        Activity_partitura_modificar editor = Robolectric.buildActivity(Activity_partitura_modificar.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_partitura_modificar.class).putExtra("indice", 1))
                .setup().get();
        editor.findViewById(R.id.imageButtonPagSig).performClick();
        ((CheckBox) editor.findViewById(R.id.checkBox)).setChecked(true);
        editor.findViewById(R.id.buttonModificaPartitura).performClick();
        start(shadowOf(editor).getNextStartedActivity());
        // The 360x640 page is rendered at twice its size, 720x1280.
        assertEquals(720, ImageCache.image.getWidth());
        assertEquals(1280, ImageCache.image.getHeight());
        assertEquals(GREEN, ImageCache.image.getPixel(100, 700));
        // (240,640) is the centre of the black square, which sits at (200,600)-(280,680) once the
        // page is doubled.
        assertEquals(Color.BLACK, ImageCache.image.getPixel(240, 640));
        // the page is a sticker: the finger drags it (its square moves) instead of drawing
        swipe(240, 640, 340, 740, 440, 840);
        assertEquals(Color.BLACK, px(440, 840));
        // (340,740) lies outside both the square's old and new place, so it still shows the green
        // page after the page moves 200 px.
        assertEquals(GREEN, px(340, 740));
    }

    @Test
    public void drawsInEachColourAndWidth() throws Exception {
        open(png(360, 640), 0, 0);
        assertNotNull(((ImageView) activity.findViewById(R.id.color6)).getDrawable());
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(20);
        assertEquals("20", text(R.id.textViewAnchoLapiz));
        int[] buttons = {R.id.color1, R.id.color2, R.id.color3, R.id.color4, R.id.color5, R.id.color6};
        // color3 is a dark green, 0xFF008000, not Color.GREEN.
        int[] colours = {Color.RED, Color.YELLOW, 0xFF008000, BLUE, Color.BLACK, Color.WHITE};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Strokes are 60 px apart at width 20, so they span about 10 px each side: y+8 lies
            // inside and y+16 lies outside.
            swipe(100, 300 + 60 * i, 300, 300 + 60 * i, 500, 300 + 60 * i);
            assertEquals(colours[i], px(300, 300 + 60 * i));
            assertEquals(colours[i], px(300, 308 + 60 * i));
            assertEquals(CYAN, px(300, 316 + 60 * i));
        }
    }

    @Test
    public void addsTheTrimmedTextInTheCurrentColour() throws Exception {
        open(png(360, 640), 0, 0);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText field = activity.findViewById(R.id.textViewTexto);
        assertEquals(View.INVISIBLE, field.getVisibility());
        activity.findViewById(R.id.color1).performClick();
        activity.findViewById(R.id.ButtonTexto).performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        field.setText("Hola");
        // This button clears the typed text here instead of leaving the editor.
        activity.findViewById(R.id.imageBorrarAnterior).performClick();
        assertEquals("", field.getText().toString());
        assertFalse(activity.isFinishing());
        // Text that trims to nothing adds no pixel at all.
        field.setText("   ");
        activity.findViewById(R.id.imageAceptar).performClick();
        assertEquals(0, count(Color.RED));
        activity.findViewById(R.id.ButtonTexto).performClick();
        field.setText("  Hola  ");
        activity.findViewById(R.id.imageAceptar).performClick();
        assertEquals(View.INVISIBLE, field.getVisibility());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // Only the trimmed text is drawn in the chosen red, and it covers more than 200 pixels.
        assertTrue(count(Color.RED) > 200);
    }

    @Test
    public void addsASymbolFromTheMenuAndDragsIt() throws Exception {
        open(png(360, 640), 0, 0);
        symbol(R.id.notas01);
        // a 160x160 sticker centred on the 720x1168 canvas, dragged 200 px right and down
        swipe(360, 584, 460, 684, 560, 784);
        activity.findViewById(R.id.color1).performClick();
        // Picking a colour fixes the sticker where it was dropped, leaving its first place cyan.
        assertEquals(CYAN, px(360, 584));
        assertNotEquals(CYAN, px(560, 784));
        // another symbol of the group looks different
        symbol(R.id.notas03);
        activity.findViewById(R.id.color1).performClick();
        // The second symbol drawn at the first one's place differs from the first sticker.
        assertNotEquals(px(560, 784), px(360, 584));
    }

    @Test
    public void toolButtonHidesAndShowsTheToolsAndTheMagnifierTakesTheFinger() throws Exception {
        open(png(360, 640), 0, 0);
        View lupa = activity.findViewById(R.id.imageButtonLupa);
        // The magnifier button shows up only after the text tool is used.
        assertEquals(View.INVISIBLE, lupa.getVisibility());
        activity.findViewById(R.id.ButtonTexto).performClick();
        // The floating button hides the colour buttons and the width bar; a second press brings
        // them back along with the magnifier button.
        activity.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.color1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.seekBar).getVisibility());
        activity.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color1).getVisibility());
        assertEquals(View.VISIBLE, lupa.getVisibility());
        // While the magnifier is on, the stroke does not reach the canvas, which stays cyan.
        lupa.performClick();
        assertTrue(ImageCache.magnifierOn);
        assertEquals(Color.RED, ((ColorDrawable) lupa.getBackground()).getColor());
        swipe(100, 600, 300, 600, 500, 600);
        assertEquals(CYAN, px(300, 600));
        lupa.performClick();
        assertFalse(ImageCache.magnifierOn);
        assertEquals(Color.LTGRAY, ((ColorDrawable) lupa.getBackground()).getColor());
        // With the magnifier off, the same stroke draws in the default black.
        swipe(100, 600, 300, 600, 500, 600);
        assertEquals(Color.BLACK, px(300, 600));
    }

    @Test
    public void savesAnImageAsJpegOnYesAndNothingOnNo() throws Exception {
        File file = png(360, 640);
        byte[] before = Files.readAllBytes(file.toPath());
        open(file, 0, 0);
        activity.findViewById(R.id.color1).performClick();
        swipe(100, 600, 300, 600, 500, 600);
        activity.findViewById(R.id.imageButtonGrabaImagen).performClick();
        assertEquals(activity.getString(R.string.ModificaPartitura), TestSupport.dialogMessage());
        // No leaves the file's bytes alone and keeps the editor open.
        TestSupport.answer(AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.imageButtonGrabaImagen).performClick();
        TestSupport.answer(AlertDialog.BUTTON_POSITIVE);
        byte[] after = Files.readAllBytes(file.toPath());
        // 0xFF 0xD8 opens every JPEG, so the PNG file is rewritten as JPEG under the same name.
        assertEquals((byte) 0xFF, after[0]);
        assertEquals((byte) 0xD8, after[1]);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertTrue(near(Color.RED, saved.getPixel(300, 600)));
        // Row 640 is below the stroke at 600 and its width, so it keeps the background.
        assertTrue(near(CYAN, saved.getPixel(300, 640)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingAnImageKeepsTheWholePage() throws Exception {
        File file = png(360, 640);
        open(file, 0, 0);
        swipe(100, 400, 300, 400, 500, 400);
        activity.findViewById(R.id.imageButtonGrabaImagen).performClick();
        TestSupport.answer(AlertDialog.BUTTON_POSITIVE);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(List.of(720, 1280), List.of(saved.getWidth(), saved.getHeight()));
        assertTrue(near(Color.BLACK, saved.getPixel(300, 400)));
        // Row 1270 lies beyond the 1168-pixel-high canvas view, so the save writes all 1280 rows
        // of the image, not only what the view shows.
        assertTrue(near(CYAN, saved.getPixel(300, 1270)));
    }

    @Test
    public void closeButtonClosesWithoutSaving() throws Exception {
        File file = png(360, 640);
        byte[] before = Files.readAllBytes(file.toPath());
        open(file, 0, 0);
        swipe(100, 600, 300, 600, 500, 600);
        activity.findViewById(R.id.imageButtonCerrarDibujo).performClick();
        assertTrue(activity.isFinishing());
        // Closing leaves the file exactly as it was before the stroke.
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void undoAndRedoKeepTheirOrderAndANewItemClearsRedo() throws Exception {
        open(png(360, 640), 0, 0);
        activity.findViewById(R.id.color1).performClick();
        swipe(100, 500, 300, 500, 500, 500);
        activity.findViewById(R.id.color4).performClick();
        swipe(100, 600, 300, 600, 500, 600);
        // Red at 500 and blue at 600: the first undo drops blue, the second drops red, and one
        // redo brings back only red.
        undo();
        assertEquals(Color.RED, px(300, 500));
        assertEquals(CYAN, px(300, 600));
        undo();
        assertEquals(CYAN, px(300, 500));
        redo();
        assertEquals(Color.RED, px(300, 500));
        assertEquals(CYAN, px(300, 600));
        // A new blue stroke at 700 empties the redo list, so the blue at 600 stays gone.
        swipe(100, 700, 300, 700, 500, 700);
        redo();
        assertEquals(CYAN, px(300, 600));
        assertEquals(BLUE, px(300, 700));
        // a sticker is an item too: a symbol added after the stroke is undone first
        symbol(R.id.notas01);
        // The sticker is undone before the stroke at 700, since it was added after it.
        undo();
        assertEquals(CYAN, px(360, 584));
        assertEquals(BLUE, px(300, 700));
    }

    @Test
    public void aStickerPickedUpAgainComesOutOfTheHistory() throws Exception {
        open(png(360, 640), 0, 0);
        symbol(R.id.notas01);
        activity.findViewById(R.id.color1).performClick();
        assertNotEquals(CYAN, px(360, 584));
        swipe(100, 450, 300, 450, 500, 450);
        // a tap on the flattened sticker takes it up again; undo then drops it
        swipe(360, 584);
        undo();
        assertEquals(CYAN, px(360, 584));
        assertEquals(Color.RED, px(300, 450));
        undo();
        assertEquals(CYAN, px(300, 450));
        redo();
        // Two redos bring back the stroke and then the sticker.
        redo();
        assertEquals(Color.RED, px(300, 450));
        assertEquals(CYAN, px(360, 584));
    }

    @Test
    public void theWidthNeverGoesBelowOne() throws Exception {
        open(png(360, 640), 0, 0);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(0);
        // Progress 0 still gives a width of 1.
        assertEquals("1", text(R.id.textViewAnchoLapiz));
        // With y at 600.5 and width 1, only row 600 turns black, and the rows two above and two
        // below stay cyan.
        swipe(100, 600.5f, 300, 600.5f, 500, 600.5f);
        assertEquals(Color.BLACK, px(300, 600));
        assertEquals(CYAN, px(300, 602));
        assertEquals(CYAN, px(300, 598));
    }

    @Test
    public void aPdfSaveKeepsThePagesAndPutsTheEditOnItsPage() throws Exception {
        File file = pdf();
        // Opens page index 1 of the three-page PDF.
        open(file, 3, 1);
        swipe(100, 600, 300, 600, 500, 600);
        activity.findViewById(R.id.imageButtonGrabaImagen).performClick();
        TestSupport.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        assertEquals(3, renderer.getPageCount());
        int[] expected = {BLUE, Color.BLACK, MAGENTA};
        for (int i = 0; i < 3; i++) {
            PdfRenderer.Page p = renderer.openPage(i);
            Bitmap page = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            p.render(page, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            p.close();
            // At (300,600) only page 1 carries the black stroke; the other pages keep their
            // colour.
            assertTrue("page " + i, near(expected[i], page.getPixel(300, 600)));
            // At (300,500) every page keeps its own fill, so the edit touched no other spot.
            assertTrue("page " + i, near(new int[] {BLUE, GREEN, MAGENTA}[i], page.getPixel(300, 500)));
        }
        renderer.close();
    }

    private File file(String name) {
        // Both score files live in the app's external files folder.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
    }

    private File png(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(CYAN);
        File f = file("partitura.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Three 360x640 pages, blue, green and magenta, each with a black square at (200,600)-(280,680) on screen. */
    private File pdf() throws Exception {
        File f = file("partitura.pdf");
        int[] colours = {BLUE, GREEN, MAGENTA};
        try (PDDocument document = new PDDocument()) {
            for (int colour : colours) {
                // Each page is 360x640 points, so rendering at 720x1280 doubles it.
                PDPage page = new PDPage(new PDRectangle(360, 640));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.setNonStrokingColor(Color.red(colour), Color.green(colour), Color.blue(colour));
                    content.addRect(0, 0, 360, 640);
                    content.fill();
                    content.setNonStrokingColor(0, 0, 0);
                    // PDF y runs up from the bottom: the 40-point square at (100,300) flips to y
                    // 300 to 340 from the top and doubles to (200,600)-(280,680).
                    content.addRect(100, 300, 40, 40);
                    content.fill();
                }
            }
            document.save(f);
        }
        return f;
    }

    /** The score list as SegundoActivity fills it: a header row, then the score at row 1. */
    private void scores(File f, int pages) {
        List<ScoreCopy> list = new ArrayList<>();
        // Index 0 is the list's header row, so the score sits at index 1, the value that open
        // passes as indice.
        list.add(new ScoreCopy(0, 0, "", "Repertorio", 0, 0));
        list.add(new ScoreCopy(1, 1, "Obra", f.getPath(), 0, pages));
        PreferenceState.scoreAdapter.setUsers(list);
    }

    private void open(File f, int pages, int page) {
        scores(f, pages);
        start(new Intent(RuntimeEnvironment.getApplication(), dibuja.class)
                .putExtra("indice", 1).putExtra("pagina", page).putExtra("totalPagina", pages));
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(dibuja.class, intent).setup().get();
        // Lays out at once so sizes and positions are known before the first read.
        layout();
    }

    /** The frame a device lays out between two touches, at 720x1280. */
    private void layout() {
        View decor = activity.getWindow().getDecorView();
        // EXACTLY forces the decor view to the full 720x1280, whatever the window reports.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    private CanvasEditorView canvas() {
        return activity.findViewById(R.id.canvasEditor);
    }

    /** A finger on the screen through points of the canvas: down at the first, moves, up at the last. */
    private void swipe(float... xy) {
        // Lays out again before each gesture so the canvas position and size are current.
        layout();
        int[] at = new int[2];
        // Events are in window coordinates, so the canvas offset is added to every point.
        canvas().getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        int n = xy.length / 2;
        // n points give n+1 events: k=0 is down at point 0, k=1 to n-1 are moves, and k=n is up at
        // the last point (the index is capped at n-1). Three points give down, move, move, up; one
        // point gives down then up, a tap.
        for (int k = 0; k <= n; k++) {
            int i = Math.min(k, n - 1);
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are spaced 10 ms apart, all from the same down time.
            MotionEvent e = MotionEvent.obtain(t, t + 10 * k, action, xy[2 * i] + at[0], xy[2 * i + 1] + at[1], 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private int px(int x, int y) {
        return canvas().getCanvasBitmap().getPixel(x, y);
    }

    private int count(int colour) {
        Bitmap b = canvas().getCanvasBitmap();
        int n = 0;
        // Visits every pixel of the canvas bitmap; for a 720x1280 bitmap that is 921,600 reads.
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == colour) n++;
        return n;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An item of the real options menu, in the action bar (dibuja builds it without super, so ShadowActivity never records it). */
    private void symbol(int id) {
        // Idles first so the action bar's menu has been built.
        TestSupport.idle();
        Toolbar bar = activity.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar);
        // performIdentifierAction is true only when the item exists and its action ran.
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
    }

    private void undo() {
        activity.findViewById(R.id.imageButtonDeshacerGraf).performClick();
    }

    private void redo() {
        activity.findViewById(R.id.imageButtonRehacerGraf).performClick();
    }

    private static boolean near(int a, int b) {
        // Alpha is ignored; each colour channel may differ by at most 39.
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }
}
