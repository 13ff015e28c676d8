/*
 * Robolectric tests for the first screen, which lists repertoires under a header row, creates and
 * renames them through GrabarActivity, holds drag and swipe edits until they are saved, and opens
 * the menu, the help, the cloud login and the score screen. Each test starts from
 * TestSupport.reset, seeds the repertor, partitura or ajustes tables with SQL, then drives the
 * screen with clicks and synthetic touch events. It checks both the rows drawn on screen and the
 * table contents. PreferenceState and AppState are static, so the tests read them directly to see
 * which repertoire was opened and whether edits are pending.
 */
package com.drabefen.tux.repertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.repertoire.AppState;
import app.repertoire.PreferenceState;
import app.repertoire.RepertoireViewHolder;
import com.drabefen.tux.repertor.servidor.usuario;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void listShowsTheHeaderAndOneRowPerRepertoire() {
        // Codes 3 and 5 leave a gap on purpose; the header row at position 0 counts the two
        // repertoires.
        seed(3, "Jazz", 5, "Rock");
        RecyclerView list = list(start());
        assertEquals(List.of("Repertorios: 2", "Jazz", "Rock"), TestSupport.rows(list));
        // Position 2 is "Rock", a real repertoire, so its drag handle and edit button must show.
        RepertoireViewHolder row = (RepertoireViewHolder) list.findViewHolderForAdapterPosition(2);
        assertEquals(View.VISIBLE, row.getReorderHandle().getVisibility());
        assertEquals(View.VISIBLE, row.getEditButton().getVisibility());
    }

    @Test
    public void newButtonSavesTheNameAsMaxCodePlusOneOrClosesWithoutSaving() {
        // The highest code is 7, so a new repertoire must get 8 rather than 3 (the count plus one)
        // or 6.
        seed(3, "Jazz", 7, "Rock");
        MainActivity activity = start();
        activity.findViewById(R.id.boton1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Extra "modificar" 0 marks a new repertoire; an edit passes the repertoire's own code
        // instead.
        assertEquals(0, intent.getIntExtra("modificar", -1));
        // The first copy is closed with imageButton5 after typing; the final table holds a single
        // Blues, which shows that closing wrote nothing.
        GrabarActivity closed = grabar(intent, "");
        type(closed, "Blues");
        closed.findViewById(R.id.imageButton5).performClick();
        assertTrue(closed.isFinishing());
        // A second GrabarActivity is built from the same intent; saving with imageButton2 ends the
        // process, so it runs inside exits.
        GrabarActivity grabar = grabar(intent, "");
        type(grabar, "Blues");
        exits(() -> grabar.findViewById(R.id.imageButton2).performClick());
        assertEquals(List.of("3|Jazz", "7|Rock", "8|Blues"), repertor());
    }

    @Test
    public void editButtonRenamesThatRepertoireOnly() {
        seed(3, "Jazz", 5, "Rock");
        MainActivity activity = start();
        holder(activity, 2).getEditButton().performClick();
        // The edit button's start is read from the application's shadow, not the activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(5, intent.getIntExtra("modificar", -1));
        GrabarActivity grabar = grabar(intent, "Rock");
        type(grabar, "Rock and roll");
        exits(() -> grabar.findViewById(R.id.imageButton2).performClick());
        assertEquals(List.of("3|Jazz", "5|Rock and roll"), repertor());
    }

    @Test
    public void dragAndSwipeAreHeldUntilSavedInScreenOrder() {
        seed(1, "A", 2, "B", 3, "C");
        MainActivity activity = start();
        RecyclerView list = list(activity);
        // C at position 3 is dragged up two rows, giving C, A, B; swiping position 3 then removes
        // B. The header still says 3 because nothing is stored yet.
        drag(list, 3, -2);
        swipe(list, 3);
        assertEquals(List.of("Repertorios: 3", "C", "A"), TestSupport.rows(list));
        // While edits are pending, a row tap only shows the CambiosPendientes dialog, the edit
        // button only shows a toast, and no activity starts.
        list.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.CambiosPendientes), TestSupport.dialogMessage());
        holder(activity, 1).getEditButton().performClick();
        assertEquals(activity.getString(R.string.CambiosPendientes), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(List.of("1|A", "2|B", "3|C"), repertor());
        activity.findViewById(R.id.ButtonGrabRep).performClick();
        assertEquals(activity.getString(R.string.GuardarCambios), TestSupport.dialogMessage());
        TestSupport.answer(AlertDialog.BUTTON_POSITIVE);
        // Saving rewrites the table in screen order with fresh codes after the old highest code 3:
        // C becomes 4 and A becomes 5. Swiped B is gone.
        assertEquals(List.of("4|C", "5|A"), repertor());
        assertEquals(List.of("Repertorios: 2", "C", "A"), TestSupport.rows(list));
        list.getChildAt(1).performClick();
        // Row 1 is now C, so tapping it opens code 4 instead of C's old code 3.
        assertEquals(4, PreferenceState.repertoireId);
    }

    @Test
    public void answeringNoAndRevertDiscardTheChanges() {
        seed(1, "A", 2, "B");
        MainActivity activity = start();
        RecyclerView list = list(activity);
        // Dragging B above A and then answering No to the save question restores A, B. Edits are
        // no longer pending, so a tap opens A (code 1).
        drag(list, 2, -1);
        activity.findViewById(R.id.ButtonGrabRep).performClick();
        TestSupport.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("Repertorios: 2", "A", "B"), TestSupport.rows(list));
        list.getChildAt(1).performClick();
        assertEquals(1, PreferenceState.repertoireId);
        swipe(list, 1);
        // The revert button brings back the swiped row and leaves the table untouched.
        activity.findViewById(R.id.imageButtonRevertir).performClick();
        assertEquals(List.of("Repertorios: 2", "A", "B"), TestSupport.rows(list));
        assertEquals(List.of("1|A", "2|B"), repertor());
        list.getChildAt(2).performClick();
        assertEquals(2, PreferenceState.repertoireId);
    }

    @Test
    public void savingMovesEachScoreWithItsRepertoireAndDeletesOrphans() {
        seed(1, "A", 2, "B", 3, "C");
        score(10, 1);
        score(20, 2);
        score(21, 2);
        score(30, 3);
        // Score 90 points at repertoire 9, which does not exist.
        score(90, 9);
        MainActivity activity = start();
        RecyclerView list = list(activity);
        drag(list, 2, -1);
        // The list becomes B, A after the drag; position 3 (C) is then swiped away.
        swipe(list, 3);
        activity.findViewById(R.id.ButtonGrabRep).performClick();
        TestSupport.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("4|B", "5|A"), repertor());
        // Scores follow their repertoire's new code: 20 and 21 move from B's 2 to 4, and 10 moves
        // from A's 1 to 5. Score 30 (C was deleted) and orphan 90 are removed.
        assertEquals(List.of("10|5", "20|4", "21|4"), TestSupport.query("select codpar, codrep from partitura order by codpar"));
    }

    @Test
    public void tapOnARowOpensThatRepertoire() {
        seed(3, "Jazz", 5, "Rock");
        MainActivity activity = start();
        list(activity).getChildAt(2).performClick();
        assertEquals(5, PreferenceState.repertoireId);
        assertEquals("Rock", PreferenceState.repertoireName);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SegundoActivity.class.getName(), intent.getComponent().getClassName());
        // Building SegundoActivity from the started intent checks that it can start with what the
        // tap stored.
        Robolectric.buildActivity(SegundoActivity.class, intent).setup();
    }

    @Test
    public void headerIsNeverOpenedMovedNorLandedAbove() {
        seed(3, "Jazz", 5, "Rock");
        MainActivity activity = start();
        RecyclerView list = list(activity);
        // Tapping the header starts nothing; dragging or swiping it leaves the repertoiresChanged
        // flag false and the order unchanged.
        list.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        drag(list, 0, 2);
        swipe(list, 0);
        assertFalse(AppState.repertoiresChanged);
        assertEquals(List.of("Repertorios: 2", "Jazz", "Rock"), TestSupport.rows(list));
        // Rock is pushed three rows up, past the header, but stops at position 1 below it.
        drag(list, 2, -3);
        assertEquals(List.of("Repertorios: 2", "Rock", "Jazz"), TestSupport.rows(list));
    }

    @Test
    public void blankNameWritesNothingAndWarns() {
        seed(3, "Jazz");
        // The intent is built by hand with an existing code and name, as the edit button would
        // send it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabarActivity.class)
                .putExtra("modificar", 3).putExtra("nombrerepert", "Jazz");
        GrabarActivity grabar = grabar(intent, "Jazz");
        type(grabar, "");
        // An empty name shows the NombreBlanco dialog, the screen stays open, and the row keeps
        // "Jazz".
        grabar.findViewById(R.id.imageButton2).performClick();
        assertEquals(grabar.getString(R.string.NombreBlanco), TestSupport.dialogMessage());
        assertFalse(grabar.isFinishing());
        assertEquals(List.of("3|Jazz"), repertor());
    }

    @Test
    public void optionsMenuOpensHelpShowsVersionAndExits() {
        MainActivity activity = start();
        // The menu belongs to the AppCompat toolbar that serves as the action bar; start() has
        // already idled, so the menu is built.
        Menu menu = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertTrue(menu.performIdentifierAction(R.id.ayuda, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityAyuda ayuda = Robolectric.buildActivity(ActivityAyuda.class, intent).setup().get();
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6};
        int[] texts = {R.string.ayuda1, R.string.ayuda2, R.string.ayuda3, R.string.ayuda4, R.string.ayuda5, R.string.ayuda6};
        for (int i = 5; i >= 0; i--) {
            ayuda.findViewById(buttons[i]).performClick();
            // Help texts are HTML resources, so the expected value is the rendered text, not the
            // raw string.
            assertEquals(Html.fromHtml(ayuda.getString(texts[i])).toString(),
                    ((TextView) ayuda.findViewById(R.id.textView)).getText().toString());
        }
        menu.performIdentifierAction(R.id.acercade, 0);
        assertEquals(activity.getString(R.string.version), TestSupport.dialogMessage());
        // "salir" ends the process with status 0.
        exits(() -> menu.performIdentifierAction(R.id.salir, 0));
    }

    @Test
    public void cloudButtonLoadsSavedCredentialsIntoTheLoginScreen() {
        // The ajustes row holds id 1, an e-mail and a password; the cloud button must copy the
        // last two into the login fields.
        TestSupport.exec("insert into ajustes values(?,?,?)", 1, "ana@example.org", "clave");
        MainActivity activity = start();
        activity.findViewById(R.id.imageButtonServidor).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        usuario login = Robolectric.buildActivity(usuario.class, intent).setup().get();
        assertEquals("ana@example.org", ((TextView) login.findViewById(R.id.editTextTextEmailAddress)).getText().toString());
        assertEquals("clave", ((TextView) login.findViewById(R.id.editTextTextPassword)).getText().toString());
    }

    @Test
    public void reloadPendingFlagReloadsTheListOnceOnResume() {
        // The activity is set up before seeding, so its list starts empty.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        seed(4, "Tango");
        // A plain pause and resume does not reload, so the new row stays hidden.
        c.pause().resume();
        assertEquals(List.of("Repertorios: 0"), TestSupport.rows(list(c.get())));
        AppState.reloadPending = true;
        c.pause().resume();
        assertEquals(List.of("Repertorios: 1", "Tango"), TestSupport.rows(list(c.get())));
        // The resume that reloads also clears the flag, so a later resume would not reload again.
        assertFalse(AppState.reloadPending);
    }

    /**
     * Arguments come in code, name pairs; an odd count fails on the missing name with an index
     * error.
     */
    private static void seed(Object... codeAndName) {
        for (int i = 0; i < codeAndName.length; i += 2) {
            TestSupport.exec("insert into repertor values(?,?)", codeAndName[i], codeAndName[i + 1]);
        }
    }

    private static void score(int codpar, int codrep) {
        // Columns are codpar, codrep, title, file, usar and page count; the title is "p" plus the
        // codpar, the file is empty and both flags are 0.
        TestSupport.exec("insert into partitura values(?,?,?,?,?,?)", codpar, codrep, "p" + codpar, "", 0, 0);
    }

    private static List<String> repertor() {
        // query returns each row as its columns joined by "|", for example "3|Jazz".
        return TestSupport.query("select * from repertor order by codigo");
    }

    /** Opens the first screen, lets AppCompat build its menu, drops the permission request and lays the list out. */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the posted AppCompat menu task.
        TestSupport.idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestSupport.rows(list(activity));
        return activity;
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static RepertoireViewHolder holder(MainActivity activity, int position) {
        // Returns null for a position that is not laid out, so callers lay the list out first.
        return (RepertoireViewHolder) list(activity).findViewHolderForAdapterPosition(position);
    }

    private static GrabarActivity grabar(Intent intent, String shownName) {
        GrabarActivity grabar = Robolectric.buildActivity(GrabarActivity.class, intent).setup().get();
        // The name field must show "" for a new repertoire and the stored name for an edit.
        assertEquals(shownName, ((TextView) grabar.findViewById(R.id.cRepert)).getText().toString());
        return grabar;
    }

    private static void type(GrabarActivity grabar, String name) {
        ((TextView) grabar.findViewById(R.id.cRepert)).setText(name);
    }

    /** Presses row `position` by its left edge (the drag handle), moves the finger a third past `rows` rows and lets go. */
    private static void drag(RecyclerView list, int position, int rows) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // With rows = -2 and a 90-pixel row, dy = (-2 - 1/3) * 90 = -210. The extra third makes
        // the finger cross the target row's middle, and rows = 0 gives no movement at all.
        float y = row.getTop() + 10, dy = (rows + Math.signum(rows) / 3) * row.getHeight();
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        // The move is split into ten steps, and the list is laid out after each so the touch
        // helper sees every swap as it happens.
        for (int k = 1; k <= 10; k++) {
            touch(list, MotionEvent.ACTION_MOVE, 10, y + dy * k / 10f);
            TestSupport.rows(list);
        }
        touch(list, MotionEvent.ACTION_UP, 10, y + dy);
    }

    /** Slides row `position` to the left by most of the list's width. */
    private static void swipe(RecyclerView list, int position) {
        float y = list.findViewHolderForAdapterPosition(position).itemView.getTop() + 10;
        touch(list, MotionEvent.ACTION_DOWN, 400, y);
        // x goes 340, 280, ... down to -200 in steps of 60, so the finger travels 600 pixels left
        // before it lifts at -200.
        for (int k = 1; k <= 10; k++) touch(list, MotionEvent.ACTION_MOVE, 400 - 60 * k, y);
        touch(list, MotionEvent.ACTION_UP, -200, y);
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now"; the final 0 is the meta state.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        if (action == MotionEvent.ACTION_UP) {
            // After lifting, one second of main-looper time lets the settle or swipe-out animation
            // finish and the adapter callbacks run, and the list is then laid out again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestSupport.rows(list);
        }
    }

    /** Runs an action that must end the process, with System.exit turned into an exception. */
    @SuppressWarnings("removal")
    private static void exits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission lets the test and the finally block replace this
            // manager.
            @Override public void checkPermission(Permission perm) {}
            // Only exit is refused, and the status goes into the message.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            action.run();
            // fail throws an AssertionError, which this catch does not take, so a screen that does
            // not exit fails the test.
            fail("the process did not end");
        } catch (SecurityException expected) {
            // Status must be 0; any other code fails here.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
