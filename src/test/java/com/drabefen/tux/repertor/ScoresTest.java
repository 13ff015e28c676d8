/*
 * Robolectric tests for SegundoActivity, the screen listing the scores of repertoire 7 "Misa" in
 * an "En uso" section and a "Sin usar" section. Helpers write real PNG and PDF files into the
 * app's external folders, insert partitura rows, and open the screen with PreferenceState set as
 * the first screen sets it. Reordering and swiping go through the list's ItemTouchHelper callback,
 * fetched by reflection, rather than touch events. Saves are confirmed through the GuardarCambios
 * dialog. Tests compare the rows on screen, the table rows, the title count and whether files
 * still exist on disk.
 */
package com.drabefen.tux.repertor;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.os.Environment.DIRECTORY_DOCUMENTS;
import static android.os.Environment.DIRECTORY_PICTURES;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.repertoire.PreferenceState;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** The scores screen (SegundoActivity): list, imports, camera, new sheets, delete, reorder and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoresTest {
    /**
     * The test application supplies the external folders, the package manager and the content
     * resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private File file(String type, String name) {
        // The name may contain a subfolder, as in "camara/pic.png", so the parent folders are
        // created.
        File f = new File(app.getExternalFilesDir(type), name);
        f.getParentFile().mkdirs();
        return f;
    }

    private File png(File f) throws Exception {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Every pixel of the 40 by 30 image gets one colour.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, 0x00FF00);
        ImageIO.write(img, "png", f);
        return f;
    }

    private File pdf(File f, int pages) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                    // Each page's rectangle is one unit wider than the last, so the pages differ.
                    s.addRect(10, 10, 50 + i, 50);
                    s.fill();
                }
            }
            doc.save(f);
        }
        return f;
    }

    /** Repertoire 7 "Misa" with rows "title|file|usar|pages" (codpar 1, 2, ...), opened as MainActivity opens it. */
    private SegundoActivity open(String... rows) {
        insert(rows);
        // Building without an intent works because the screen reads its repertoire from
        // PreferenceState.
        PreferenceState.repertoireId = 7;
        PreferenceState.repertoireName = "Misa";
        return Robolectric.buildActivity(SegundoActivity.class).setup().get();
    }

    private static void insert(String... rows) {
        TestSupport.exec("insert into repertor values (7, 'Misa')");
        // codpar counts up from 1 in argument order. Each row must split into four fields (title,
        // file, usar, pages), or f[3] throws.
        int codpar = 1;
        for (String row : rows) {
            String[] f = row.split("\\|");
            TestSupport.exec("insert into partitura values (?,7,?,?,?,?)", codpar++, f[0], f[1], f[2], f[3]);
        }
    }

    /** Android creates the manifest's FileProvider; Robolectric leaves it to the host (its static
     *  roots would still point at an earlier test's folders). */
    private void fileProvider() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The authority is the package name, and GET_META_DATA makes the resolved provider carry
        // the meta-data that lists its paths.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider("com.drabefen.tux.repertor", PackageManager.GET_META_DATA));
    }

    /** The action bar's own menu, which AppCompat builds in a posted task. */
    private static void menu(Activity a, int id) {
        // Idling first lets the posted task build the menu before the item is triggered.
        TestSupport.idle();
        ((Toolbar) a.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().performIdentifierAction(id, 0);
    }

    /** The rows on screen, once the list's animations are over. */
    private static List<String> rows(Activity a) {
        // One second of main-looper time lets pending item animations and adapter updates finish
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return TestSupport.rows(a.findViewById(R.id.recyclerView2));
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.textView2)).getText().toString();
    }

    /** Repertoire 7's rows in table order, "codpar|partitura|urlfic|usar|pagpdf". */
    private static List<String> table() {
        // Without "order by", rows come back in the table's own order, which the tests rely on
        // after a save.
        return TestSupport.query("select codpar,partitura,urlfic,usar,pagpdf from partitura where codrep=7");
    }

    /** The drag and swipe callback the screen attached to its list. */
    private static ItemTouchHelper.Callback touch() {
        // mCallback is the private field that holds the callback inside ItemTouchHelper.
        return ReflectionHelpers.getField(PreferenceState.scoreAdapter.getTouchHelper(), "mCallback");
    }

    private static RecyclerView.ViewHolder holder(Activity a, int position) {
        // Reading the rows settles and lays out the list, so the holder below exists.
        rows(a);
        return ((RecyclerView) a.findViewById(R.id.recyclerView2)).findViewHolderForAdapterPosition(position);
    }

    private static void move(Activity a, int from, int to) {
        // Calls onMove directly with the holders at both positions; move(a, 2, 1) puts the second
        // score above the first.
        touch().onMove(a.findViewById(R.id.recyclerView2), holder(a, from), holder(a, to));
    }

    private static void save(Activity a) {
        a.findViewById(R.id.idGraba).performClick();
        // Asserting the dialog's text first makes sure the positive answer goes to the save
        // question.
        assertEquals(a.getString(R.string.GuardarCambios), TestSupport.dialogMessage());
        TestSupport.answer(BUTTON_POSITIVE);
    }

    @Test
    public void listShowsTheChosenRepertoireWithItsSections() {
        // The repertoire is opened from the first screen, so PreferenceState and the intent are
        // set exactly as the app sets them.
        insert("A|/a.png|1|0", "B|/b.pdf|1|2", "C|/c.png|0|0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.rows(main.findViewById(R.id.recyclerView));
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        SegundoActivity a = Robolectric.buildActivity(SegundoActivity.class, next).setup().get();
        // The title counts every score of the repertoire, used or not.
        assertEquals("Misa (3)", title(a));
        // Rows with usar 1 sit under "En uso" and the row with usar 0 under "Sin usar".
        assertEquals(List.of("En uso", "A", "B", "Sin usar", "C"), rows(a));
    }

    @Test
    public void importsPickedFilesInUseWithProgress() throws Exception {
        SegundoActivity a = open();
        // Sources sit outside the app's Pictures and Documents folders, except pic.png, which is
        // served through the FileProvider as a content URI.
        File song = pdf(new File(app.getCacheDir(), "song.pdf"), 3);
        File one = png(new File(app.getCacheDir(), "one.png"));
        File pic = png(file(DIRECTORY_PICTURES, "camara/pic.png"));
        fileProvider();
        Uri picUri = FileProvider.getUriForFile(app, "com.drabefen.tux.repertor", pic);
        List<String> shown = new ArrayList<>();
        ((TextView) a.findViewById(R.id.textView2)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int b, int c, int d) {}
            public void onTextChanged(CharSequence s, int b, int c, int d) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) {}
        });
        a.findViewById(R.id.agregar_partitura).performClick();
        IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.getAction());
        assertTrue(asked.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A single file comes back in the result's data.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(one)));
        // The import finishes after receiveResult returns, so the test waits for the first row
        // before picking again.
        TestSupport.waitFor(() -> table().size() == 1);

        a.findViewById(R.id.agregar_partitura).performClick();
        asked = shadowOf(a).getNextStartedActivityForResult();
        // Several files come back as ClipData, mixing a file URI with a content URI.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(song));
        clip.addItem(new ClipData.Item(picUri));
        Intent several = new Intent();
        several.setClipData(clip);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, several);
        TestSupport.waitFor(() -> table().size() == 3);

        File copy1 = file(DIRECTORY_PICTURES, "one.png");
        File copy2 = file(DIRECTORY_DOCUMENTS, "song.pdf");
        File copy3 = file(DIRECTORY_PICTURES, "pic.png");
        // Images are copied to Pictures and PDFs to Documents, under the source's last name
        // segment, so pic.png leaves its camara subfolder. The PDF row stores its 3 pages, images
        // store 0, and all three start in use.
        assertEquals(List.of("1|one.png|" + copy1 + "|1|0", "2|song.pdf|" + copy2 + "|1|3", "3|pic.png|" + copy3 + "|1|0"), table());
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(copy2.toPath()));
        assertArrayEquals(Files.readAllBytes(pic.toPath()), Files.readAllBytes(copy3.toPath()));
        assertEquals(List.of("Procesando --> 1/1", "Misa (1)", "Procesando --> 1/2", "Procesando --> 2/2", "Misa (3)"),
                new ArrayList<>(new LinkedHashSet<>(shown)));
        assertEquals(List.of("En uso", "one.png", "song.pdf", "pic.png", "Sin usar"), rows(a));
    }

    @Test
    public void cameraPhotoBecomesAnImageScore() throws Exception {
        SegundoActivity a = open("A|/a.png|1|0");
        fileProvider();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camara";
        camera.activityInfo.name = "camara.Foto";
        // A fake camera activity is registered so that the package manager resolves the capture
        // intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        a.findViewById(R.id.imageButton).performClick();
        IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // EXTRA_OUTPUT is a content URI under the app's own authority, and the test writes a 20 by
        // 10 JPEG into it as a camera would.
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.drabefen.tux.repertor", out.getAuthority());
        try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
            Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xFF00FF00);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The result carries no data; the screen uses the file it created before launching the
        // camera.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
        File jpeg = file(DIRECTORY_PICTURES, out.getLastPathSegment());
        String name = table().get(1).split("\\|")[1];
        // The title is "Repertor_" plus eight and six digits, and the stored file's name starts
        // with that title.
        assertTrue(name, name.matches("Repertor_\\d{8}_\\d{6}") && jpeg.getName().startsWith(name));
        assertEquals("2|" + name + "|" + jpeg + "|1|0", table().get(1));
        // Width 20 shows that the stored file is the photo the test wrote.
        assertEquals(20, BitmapFactory.decodeFile(jpeg.getPath()).getWidth());
        assertEquals(List.of("En uso", "A", name, "Sin usar"), rows(a));

        a.findViewById(R.id.imageButton).performClick();
        asked = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled capture adds no row and leaves the list unchanged.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, table().size());
        assertEquals(List.of("En uso", "A", name, "Sin usar"), rows(a));
    }

    @Test
    public void menuAddsOnePagePdfSheetsFromTheDrawables() throws Exception {
        SegundoActivity a = open();
        int[] items = {R.id.blanco, R.id.pentagrama1, R.id.pentagrama2};
        int[] drawables = {R.drawable.partiturab, R.drawable.pentagrama1, R.drawable.pentagrama2};
        // Each menu item is paired with the drawable it draws and with the tag in its file name.
        String[] kinds = {"b", "p1", "p2"};
        List<String> titles = new ArrayList<>(List.of("En uso"));
        for (int i = 0; i < 3; i++) {
            menu(a, items[i]);
            String[] row = table().get(i).split("\\|");
            assertEquals(i + 1, table().size());
            assertTrue(row[1], row[1].matches("Repertor_" + kinds[i] + "_\\d{8}_\\d{6}"));
            // Each new sheet is a PDF stored in Pictures under its title, in use, with one page.
            assertEquals(List.of(file(DIRECTORY_PICTURES, row[1]).getPath(), "1", "1"), List.of(row[2], row[3], row[4]));
            Bitmap drawn = BitmapFactory.decodeResource(app.getResources(), drawables[i]);
            try (PDDocument doc = PDDocument.load(new File(row[2]))) {
                assertEquals(1, doc.getNumberOfPages());
                // The page's media box matches the drawable's decoded pixel size in both
                // directions.
                assertEquals(drawn.getWidth(), doc.getPage(0).getMediaBox().getWidth(), 0);
                assertEquals(drawn.getHeight(), doc.getPage(0).getMediaBox().getHeight(), 0);
            }
            titles.add(row[1]);
        }
        titles.add("Sin usar");
        assertEquals(titles, rows(a));
    }

    @Test
    public void deleteAllRemovesTheRowsAndTheirFiles() throws Exception {
        File p = png(file(DIRECTORY_PICTURES, "p.png"));
        File d = pdf(file(DIRECTORY_DOCUMENTS, "d.pdf"), 2);
        SegundoActivity a = open("P|" + p + "|1|0", "D|" + d + "|0|2");
        // Delete-all asks with BorrarPartituras. It removes every row and its file, including D,
        // which was not in use.
        menu(a, R.id.borrarpartituras);
        assertEquals(a.getString(R.string.BorrarPartituras), TestSupport.dialogMessage());
        TestSupport.answer(BUTTON_POSITIVE);
        assertEquals(List.of(), table());
        assertFalse(p.exists() || d.exists());
        assertEquals("Misa (0)", title(a));
        assertEquals(List.of("En uso", "Sin usar"), rows(a));
    }

    @Test
    public void reorderRemoveThenRevertOrSave() throws Exception {
        File p = png(file(DIRECTORY_PICTURES, "p.png"));
        File d = pdf(file(DIRECTORY_DOCUMENTS, "d.pdf"), 2);
        File q = png(file(DIRECTORY_PICTURES, "q.png"));
        // Repertoire 8 holds codpar 10; the saved rows below get 11 and 12, after that code.
        TestSupport.exec("insert into partitura values (10, 8, 'X', '/x.png', 1, 0)");
        SegundoActivity a = open("P|" + p + "|1|0", "D|" + d + "|1|2", "Q|" + q + "|0|0");
        // Positions are 0 "En uso", 1 P, 2 D, 3 "Sin usar", 4 Q; moving D to 1 puts it above P.
        move(a, 2, 1);
        assertEquals(List.of("En uso", "D", "P", "Sin usar", "Q"), rows(a));
        // While the move is unsaved, tapping a score only shows the CambiosPendientes dialog.
        holder(a, 1).itemView.performClick();
        assertEquals(a.getString(R.string.CambiosPendientes), TestSupport.dialogMessage());
        a.findViewById(R.id.imageBotonRevertir2).performClick();
        assertEquals(List.of("En uso", "P", "D", "Sin usar", "Q"), rows(a));

        move(a, 2, 1);
        // Position 4 is Q under "Sin usar"; swiping it removes it from the screen only.
        touch().onSwiped(holder(a, 4), ItemTouchHelper.LEFT);
        assertEquals(List.of("En uso", "D", "P", "Sin usar"), rows(a));
        save(a);
        assertEquals(List.of("11|D|" + d + "|1|2", "12|P|" + p + "|1|0"), table());
        assertTrue(p.exists() && d.exists());
        // Saving deletes the swiped row's file and keeps the files of the rows that remain.
        assertFalse(q.exists());
        assertEquals("Misa (2)", title(a));
        assertEquals(List.of("En uso", "D", "P", "Sin usar"), rows(a));
    }

    @Test
    public void usarFollowsTheHeaderPositions() {
        // B has usar 1 but lies after C in table order, so it shows under "Sin usar".
        SegundoActivity a = open("A|/a.png|1|0", "C|/c.png|0|0", "B|/b.png|1|0");
        assertEquals(List.of("En uso", "A", "Sin usar", "C", "B"), rows(a));
        save(a);
        // Saving writes usar from the screen section, so B becomes 0; with no other repertoire
        // holding rows, the codes stay 1 to 3.
        assertEquals(List.of("1|A|/a.png|1|0", "2|C|/c.png|0|0", "3|B|/b.png|0|0"), table());

        // Moving C to 0 lands it just below the "En uso" header, giving C, A, "Sin usar", B;
        // moving B from 4 to 3 then lifts it above "Sin usar".
        move(a, 3, 0);
        move(a, 4, 3);
        assertEquals(List.of("En uso", "C", "A", "B", "Sin usar"), rows(a));
        save(a);
        assertEquals(List.of("1|C|/c.png|1|0", "2|A|/a.png|1|0", "3|B|/b.png|1|0"), table());
        assertEquals(List.of("En uso", "C", "A", "B", "Sin usar"), rows(a));
    }

    @Test
    public void newScoresGoInUseBeforeTheUnusedOnes() throws Exception {
        SegundoActivity a = open("A|/a.png|1|0", "C|/c.png|0|0");
        menu(a, R.id.blanco);
        File one = png(new File(app.getCacheDir(), "one.png"));
        a.findViewById(R.id.agregar_partitura).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(one)));
        // The blank sheet and the import give four rows once the import finishes.
        TestSupport.waitFor(() -> table().size() == 4);
        String blank = table().get(1).split("\\|")[1];
        // New scores are stored in use and placed before the unused C in table order, with the
        // blank sheet ahead of the import.
        assertEquals(List.of("A|1", blank + "|1", "one.png|1", "C|0"),
                TestSupport.query("select partitura,usar from partitura where codrep=7"));
        assertEquals(List.of("En uso", "A", blank, "one.png", "Sin usar", "C"), rows(a));
    }

    @Test
    public void filesAreDeletedOnlyWhenNoRowUsesThem() throws Exception {
        File shared = png(file(DIRECTORY_PICTURES, "s.png"));
        File own = png(file(DIRECTORY_PICTURES, "u.png"));
        // S1 and S2 share one file, and U has its own.
        SegundoActivity a = open("S1|" + shared + "|1|0", "S2|" + shared + "|1|0", "U|" + own + "|1|0");
        touch().onSwiped(holder(a, 1), ItemTouchHelper.LEFT);
        save(a);
        assertEquals(2, table().size());
        // Removing S1 keeps the shared file because S2 still points at it.
        assertTrue(shared.exists());

        menu(a, R.id.borrarpartituras);
        TestSupport.answer(BUTTON_POSITIVE);
        // Deleting everything leaves no row using either file, so both are removed.
        assertFalse(shared.exists() || own.exists());
    }
}
