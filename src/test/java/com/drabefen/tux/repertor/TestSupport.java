/*
 * Helpers shared by the Robolectric tests. reset puts the app's static state back before a test.
 * idle and waitFor drain the main looper so posted work runs. dialog and answer read and click the
 * newest AlertDialog, and rows lays out a RecyclerView and reads one text per row. query and exec
 * open the app's database on each call and close it afterwards, so nothing is held between calls.
 */
package com.drabefen.tux.repertor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.repertoire.AppState;
import app.repertoire.DatabaseHelper;
import app.repertoire.FeatureFlags;
import app.repertoire.ImageCache;
import app.repertoire.PreferenceState;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the tests: the app's static state, the main looper, dialogs, rows and tables. */
public final class TestSupport {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private TestSupport() {}

    /** The app keeps its state in static fields that outlive one test: start each test clean. */
    public static void reset() {
        AppState.repertoiresChanged = false;
        AppState.scoresChanged = false;
        AppState.reloadPending = false;
        AppState.userId = 0;
        AppState.country = "";
        AppState.repertoires = new ArrayList<>();
        AppState.scores = new ArrayList<>();
        AppState.settings = new ArrayList<>();
        AppState.tabs.clear();
        AppState.selectedTabs.clear();
        AppState.cloudFriends.clear();
        // Robolectric builds a new application for each test, so a context kept from an earlier
        // test must not stay here.
        AppState.context = RuntimeEnvironment.getApplication();
        PreferenceState.repertoireId = 0;
        PreferenceState.repertoireName = "";
        ImageCache.image = null;
        ImageCache.magnifierOn = false;
        FeatureFlags.pageAsSticker = false;
    }

    public static void idle() {
        // Runs the tasks already due on the main looper; tasks posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work and posted results run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any wait, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Moves the looper clock 50 ms so delayed posts become due, then sleeps 20 ms of real
            // time so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Clicks a button (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the newest dialog. */
    public static void answer(int which) {
        dialog().getButton(which).performClick();
        // Runs what the click's listener posted before the test checks the result.
        idle();
    }

    /** Lays the list out and returns the text of each row's first TextView. */
    public static List<String> rows(RecyclerView list) {
        // An exact 720×4000 px layout makes the adapter bind rows. Only rows that fit in that
        // height become children, so a longer list comes back cut short.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row with no TextView anywhere adds null.
            texts.add(firstText(list.getChildAt(i)));
        }
        return texts;
    }

    /**
     * Searches depth first, in child order. The first TextView found wins, even with empty text,
     * which returns "".
     */
    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    public static SQLiteDatabase db() {
        // Uses the app's database name and AppState.version, so the tests see the app's tables.
        // Each call opens a new connection that the caller must close.
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), "administracion", null, AppState.version)
                .getWritableDatabase();
    }

    /** The rows of a query, each as its columns joined by '|'. */
    public static List<String> query(String sql, String... args) {
        List<String> out = new ArrayList<>();
        // Closes the cursor, then the database, even if the query throws. The args bind to the ?
        // placeholders in order.
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                // A NULL column appends "null", so the columns 2, NULL, 'x' give "2|null|x".
                for (int i = 0; i < c.getColumnCount(); i++) row.append(i > 0 ? "|" : "").append(c.getString(i));
                out.add(row.toString());
            }
        }
        return out;
    }

    public static void exec(String sql, Object... args) {
        try (SQLiteDatabase db = db()) {
            // The connection closes after this one statement.
            db.execSQL(sql, args);
        }
    }
}
