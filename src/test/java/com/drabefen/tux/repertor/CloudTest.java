/*
 * Drives the cloud account features through the app's screens under Robolectric, with a
 * CloudServer started before each test and stopped after it. Tests seed local repertoires and
 * scores with rep and score, register and log in through the registro and usuario screens, then
 * act on conectado or compartir and check toasts, dialogs, list rows, database rows and files.
 * Replies that arrive later are awaited with TestSupport.waitFor on a visible sign: a new dialog,
 * a higher toast or notification count, a new layout manager or a file with the right bytes. The
 * main field keeps the MainActivity that the last loginScreen built, which the download test
 * pauses and resumes to read its list.
 */
package com.drabefen.tux.repertor;

import static com.drabefen.tux.repertor.TestSupport.dialogMessage;
import static com.drabefen.tux.repertor.TestSupport.query;
import static com.drabefen.tux.repertor.TestSupport.rows;
import static com.drabefen.tux.repertor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.repertoire.AppState;
import com.drabefen.tux.repertor.servidor.AceptarCondiciones;
import com.drabefen.tux.repertor.servidor.compartir;
import com.drabefen.tux.repertor.servidor.conectado;
import com.drabefen.tux.repertor.servidor.registro;
import com.drabefen.tux.repertor.servidor.usuario;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.CloudServer;

/** The cloud account's jobs, driven through the screens against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    /**
     * Used for the notification manager, the external files folders and the strings that the
     * dialogs are compared with.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Some tests stop it early to see how the screens report a missing server.
     */
    private CloudServer server;
    /**
     * Replaced on every loginScreen call, so it always holds the most recent MainActivity.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws IOException {
        TestSupport.reset();
        server = CloudServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void appStartCreatesTheChannelOfTheUploads() {
        // No screen has been opened here, so the channel must come from application start-up
        // alone.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("TestChannel");
        assertEquals("TestApp Channel", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
    }

    @Test
    public void registerAnswersTheServerAndShowsTheTerms() throws Exception {
        registro r = registerScreen();
        r.findViewById(R.id.buttonLeerCondiciones).performClick();
        AceptarCondiciones terms = next(r, AceptarCondiciones.class);
        // fromHtml followed by toString drops the markup, so the comparison is against the plain
        // text the TextView shows.
        assertEquals(Html.fromHtml(r.getString(R.string.condiciones)).toString(), text(terms, R.id.textView));

        // Spinner index 1 with the terms accepted gives a complete form.
        fill(r, "ana@example.org", "clave", 1, true);
        assertEquals(r.getString(R.string.validado_automaticamente), send(r));
        // The same form sent a second time meets an email that already exists.
        assertEquals(r.getString(R.string.usuario_ya_registrado), send(r));

        AppState.userId = 7; // a user signed in before
        // The close button does both things: it puts userId back to 0 and finishes the screen.
        r.findViewById(R.id.imageButtonCerrarUsuario).performClick();
        assertEquals(0, AppState.userId);
        assertTrue(r.isFinishing());
    }

    @Test
    public void registerNamesEveryMissingFieldAndSendsNothing() throws Exception {
        registro r = registerScreen();
        // An empty form lists every missing field in one alert, in the order name, password,
        // country and terms, each on its own line as msg builds it.
        assertEquals(msg(r, R.string.dimenombre, R.string.dimecontras, R.string.dimepais, R.string.acepta), send(r));
        // Spinner index 0 counts as no country, just like an empty password.
        fill(r, "ana@example.org", "", 0, false);
        assertEquals(msg(r, R.string.dimecontras, R.string.dimepais, R.string.acepta), send(r));
        fill(r, "", "clave", 2, true);
        assertEquals(msg(r, R.string.dimenombre), send(r));
        fill(r, "ana@example.org", "clave", 0, true);
        assertEquals(msg(r, R.string.dimepais), send(r));
        fill(r, "ana@example.org", "clave", 2, false);
        assertEquals(msg(r, R.string.acepta), send(r));
        // none of those reached the server: the email is still free
        fill(r, "ana@example.org", "clave", 2, true);
        assertEquals(r.getString(R.string.validado_automaticamente), send(r));
    }

    @Test
    public void loginOpensTheCloudOnlyForTheRightPassword() throws Exception {
        // The account has to exist before the login attempts are made.
        register("ana@example.org", "clave");
        usuario u = loginScreen();
        View resend = u.findViewById(R.id.buttonEnviarCorreo);
        // The resend button stays hidden until a login is refused as not validated.
        assertEquals(View.INVISIBLE, resend.getVisibility());

        // An email the server does not know gets the validate toast and reveals the resend button.
        type(u, R.id.editTextTextEmailAddress, "nadie@example.org");
        type(u, R.id.editTextTextPassword, "clave");
        click(u, R.id.buttonLogin);
        waitFor(() -> resend.getVisibility() == View.VISIBLE);
        assertEquals(u.getString(R.string.validar), ShadowToast.getTextOfLatestToast());
        // Resetting the toast count makes the resend's toast number 1 and the wrong password's
        // toast number 2.
        ShadowToast.reset();
        resend.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(u.getString(R.string.validar), ShadowToast.getTextOfLatestToast());

        type(u, R.id.editTextTextEmailAddress, "ana@example.org");
        type(u, R.id.editTextTextPassword, "otra");
        click(u, R.id.buttonLogin);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(u.getString(R.string.usuario_error), ShadowToast.getTextOfLatestToast());
        // A wrong password starts no activity at all.
        assertNull(shadowOf(u).getNextStartedActivity());

        type(u, R.id.editTextTextPassword, "clave");
        click(u, R.id.buttonLogin);
        // peek leaves the intent queued, so the get call that follows can still read it.
        waitFor(() -> shadowOf(u).peekNextStartedActivity() != null);
        assertEquals(conectado.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AppState.userId);
        // userId 1 is the first account the server created in this test, and ES is the country
        // reported back for spinner index 1, which register uses.
        assertEquals("ES", AppState.country);
    }

    @Test
    public void withoutTheServerRegisterAndLoginSaySo() throws Exception {
        // With the server stopped before any screen opens, both the register and the login reach
        // no server.
        server.stop();
        registro r = registerScreen();
        fill(r, "ana@example.org", "clave", 1, true);
        assertEquals(r.getString(R.string.errorServidor), send(r));
        usuario u = loginScreen();
        type(u, R.id.editTextTextEmailAddress, "ana@example.org");
        type(u, R.id.editTextTextPassword, "clave");
        assertEquals(u.getString(R.string.errorServidor), toastOf(() -> click(u, R.id.buttonLogin)));
    }

    @Test
    public void cloudScreenShowsBothListsAndMarksThem() throws Exception {
        rep(1, "Boleros");
        score(1, 1, "Sabor", "pdf", 2);
        rep(2, "Tangos");
        register("ana@example.org", "clave");
        // Boleros is uploaded in one session; the second login opens a fresh conectado screen,
        // whose cloud list must already show it.
        upload(login("ana@example.org", "clave"), "Boleros");
        conectado c = login("ana@example.org", "clave");
        RecyclerView cloud = cloud(c);
        RecyclerView local = c.findViewById(R.id.recyclerviewRepertoriosAndroid);
        assertEquals(List.of("Boleros"), rows(cloud));
        assertEquals(List.of("Boleros", "Tangos"), rows(local));
        // Local rows start unchecked; the mark and unmark buttons then set every row of their own
        // list.
        assertEquals(List.of(false, false), checks(local));
        click(c, R.id.imageButtonMarcarAndroid);
        assertEquals(List.of(true, true), checks(local));
        click(c, R.id.imageButtonDesmarcarAndroid);
        assertEquals(List.of(false, false), checks(local));
        click(c, R.id.imageButtonMarcarNube);
        assertEquals(List.of(true), checks(cloud));
        click(c, R.id.imageButtonDesmarcarNube);
        assertEquals(List.of(false), checks(cloud));
        // Tapping the cloud icon shows the signed-in email in a dialog.
        click(c, R.id.imageViewNube);
        assertEquals(c.getString(R.string.UsuarioConectado) + ": \n ana@example.org", dialogMessage());
    }

    @Test
    public void uploadSendsTheCheckedRepertoiresAndEveryScore() throws Exception {
        rep(3, "Boleros");
        score(7, 3, "Sabor", "pdf", 2);
        score(8, 3, "Bésame", "jpg", 0);
        rep(5, "Tangos");
        register("ana@example.org", "clave");
        conectado c = login("ana@example.org", "clave");
        // Nothing is checked yet, so the upload only shows a toast.
        click(c, R.id.imageButtonSubir);
        assertEquals(c.getString(R.string.seleccionar_algo_android), ShadowToast.getTextOfLatestToast());

        upload(c, "Boleros");
        // The list comes straight from the server: repertoire code 3 is kept as the local code,
        // and both of its scores are counted.
        assertEquals("[{\"codigo\":3,\"repert\":\"Boleros\",\"partituras\":2}]", cloudList());
        // Each finished upload posts one notification on the channel that was created at start-up.
        assertEquals("TestChannel", notifications().get(0).getChannelId());

        click(c, R.id.imageButtonSubir); // Boleros is still checked and in the cloud
        assertEquals(c.getString(R.string.seEliminaran), dialogMessage());
        // Confirming the replace reloads the cloud list and posts a second notification. The
        // server still lists one Boleros with two scores, so the second upload took the place of
        // the first instead of adding a copy.
        reloads(c, () -> TestSupport.answer(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> notifications().size() == 2);
        assertEquals("[{\"codigo\":3,\"repert\":\"Boleros\",\"partituras\":2}]", cloudList());
    }

    @Test
    public void downloadAddsTheCloudScoresAfterTheLocalOnesWithTheSameBytes() throws Exception {
        rep(3, "Boleros");
        File sabor = score(7, 3, "Sabor", "pdf", 2);
        File besame = score(8, 3, "Bésame", "jpg", 0);
        rep(5, "Tangos");
        File caminito = score(20, 5, "Caminito", "png", 0);
        // Otros has no scores and is never uploaded; it only raises the highest local code to 9.
        rep(9, "Otros");
        register("ana@example.org", "clave");
        conectado c = login("ana@example.org", "clave");
        upload(c, "Boleros", "Tangos");
        RecyclerView cloud = cloud(c);
        click(c, R.id.imageButtonDescarga);
        // With no cloud row checked, a toast appears instead of a download.
        assertEquals(c.getString(R.string.seleccionar_algo_nube), ShadowToast.getTextOfLatestToast());

        check(cloud, "Boleros");
        check(cloud, "Tangos");
        click(c, R.id.imageButtonDescarga);
        // Three local repertoires plus two downloaded ones make five rows.
        waitFor(() -> query("select codigo from repertor").size() == 5);
        // New codes continue after the highest local ones: repertoires 10 and 11 after 9, and
        // scores 21, 22 and 23 after 20.
        assertEquals(List.of("10|Boleros", "11|Tangos"), query("select codigo,repert from repertor where codigo>9"));
        List<String> got = query("select codpar,codrep,partitura,usar,pagpdf,urlfic from partitura where codrep>9 order by codpar");
        assertEquals(3, got.size());
        File[] before = {sabor, besame, caminito};
        // The PDF (pagpdf 2) lands under Documents and the images under Pictures, each named with
        // the repertoire code, an underscore, the score code and another underscore; the rest is
        // checked only for its extension.
        String[] want = {"21|10|Sabor|1|2|" + dir("Documents") + "/10_21_", "22|10|Bésame|1|0|" + dir("Pictures") + "/10_22_",
                "23|11|Caminito|1|0|" + dir("Pictures") + "/11_23_"};
        for (int i = 0; i < 3; i++) {
            // The regex keeps the last dot and what follows it, so s7.pdf becomes .pdf.
            assertTrue(got.get(i), got.get(i).startsWith(want[i]) && got.get(i).endsWith(before[i].getName().replaceAll(".*\\.", ".")));
            // urlfic is the last column, so removing everything up to the last bar leaves the
            // path.
            File file = new File(got.get(i).replaceAll(".*\\|", ""));
            byte[] bytes = Files.readAllBytes(before[i].toPath());
            // A file can appear after its row does, so the test waits until each file exists and
            // holds its source's bytes.
            waitFor(() -> file.exists() && Arrays.equals(bytes, read(file)));
        }
        main.pause().resume();
        // After a pause and resume, the main list shows a header with the count of 5, the local
        // rows in their order, and then the downloaded copies.
        assertEquals(List.of(c.getString(R.string.listaRepertorios) + ": 5", "Boleros", "Tangos", "Otros", "Boleros", "Tangos"),
                rows(main.get().findViewById(R.id.recyclerView)));
    }

    @Test
    public void deleteRemovesTheCheckedRepertoiresFromTheCloudOrThePhone() throws Exception {
        rep(3, "Boleros");
        File sabor = score(7, 3, "Sabor", "pdf", 2);
        rep(5, "Tangos");
        File caminito = score(20, 5, "Caminito", "png", 0);
        register("ana@example.org", "clave");
        conectado c = login("ana@example.org", "clave");
        upload(c, "Boleros", "Tangos");
        RecyclerView cloud = cloud(c);
        check(cloud, "Tangos");
        click(c, R.id.imageBorrarNube);
        assertEquals(c.getString(R.string.seEliminanRepertoriosNube), dialogMessage());
        // The confirmation triggers a cloud reload, so the test waits for it before reading rows.
        reloads(c, () -> TestSupport.answer(AlertDialog.BUTTON_POSITIVE));
        assertEquals(List.of("Boleros"), rows(cloud));
        // The server now keeps only Boleros, with its one score.
        assertEquals("[{\"codigo\":3,\"repert\":\"Boleros\",\"partituras\":1}]", cloudList());

        RecyclerView local = c.findViewById(R.id.recyclerviewRepertoriosAndroid);
        // The upload left both local rows checked, so everything is cleared first and then only
        // Boleros is selected.
        click(c, R.id.imageButtonDesmarcarAndroid);
        check(local, "Boleros");
        click(c, R.id.imageBorrarAndroid);
        assertEquals(c.getString(R.string.seEliminanRepertoriosAndroid), dialogMessage());
        // No wait is needed here: the local delete shows its result as soon as the dialog is
        // answered.
        TestSupport.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Tangos"), rows(local));
        assertEquals(List.of("5|Tangos"), query("select codigo,repert from repertor"));
        assertEquals(List.of("20"), query("select codpar from partitura"));
        assertFalse(sabor.exists());
        // The deleted repertoire takes its score rows and files with it, and Tangos keeps its own.
        assertTrue(caminito.exists());
    }

    @Test
    public void aCloudReloadThatFailsLeavesNoStaleRowAndSaysSo() throws Exception {
        rep(3, "Boleros");
        register("ana@example.org", "clave");
        conectado c = login("ana@example.org", "clave");
        upload(c, "Boleros");
        check(cloud(c), "Boleros");
        click(c, R.id.imageBorrarNube);
        synchronized (server) { // the server answers the delete once the dialog is gone
            TestSupport.answer(AlertDialog.BUTTON_POSITIVE);
        }
        // Sleeps in steps of 20 ms, at most 500 times (10 s), while the main looper has nothing
        // queued, so the delete's follow-up is pending before the server goes.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        server.stop(); // the delete is done and its reload waits for the main thread
        waitFor(() -> c.getString(R.string.errorServidor).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cloud(c).getChildCount()); // no row of the cleared list is left to tap
    }

    @Test
    public void aRepertoireJustDownloadedIsDeletedWithItsScoresAndFiles() throws Exception {
        rep(3, "Boleros");
        score(7, 3, "Sabor", "pdf", 2);
        register("ana@example.org", "clave");
        conectado c = login("ana@example.org", "clave");
        upload(c, "Boleros");
        check(cloud(c), "Boleros");
        click(c, R.id.imageButtonDescarga);
        // With local code 3 as the highest, the downloaded copy gets code 4; the test waits for
        // its one score row.
        waitFor(() -> query("select urlfic from partitura where codrep=4").size() == 1);
        File got = new File(query("select urlfic from partitura where codrep=4").get(0));
        waitFor(got::exists);
        RecyclerView local = c.findViewById(R.id.recyclerviewRepertoriosAndroid);
        // Two rows read Boleros; the downloaded copy is listed after the local one, so lastIndexOf
        // picks it.
        box(local.getChildAt(rows(local).lastIndexOf("Boleros"))).performClick();
        click(c, R.id.imageBorrarAndroid);
        TestSupport.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("3|Boleros"), query("select codigo,repert from repertor"));
        assertEquals(List.of("7"), query("select codpar from partitura"));
        // Only the copy goes: the original repertoire and score 7 remain, and the downloaded file
        // is removed.
        assertFalse(got.exists());
    }

    @Test
    public void settingsMenuRemembersForgetsAndDeletesTheAccount() throws Exception {
        register("ana@example.org", "clave");
        conectado c = login("ana@example.org", "clave");
        menu(c, R.id.recordar);
        // Remember stores the signed-in id, email and password as a single ajustes row.
        assertEquals(List.of("1|ana@example.org|clave"), query("select id,usuario,contras from ajustes"));

        TestSupport.reset(); // the app starts again
        usuario u = loginScreen();
        // The login screen is prefilled from that stored row.
        assertEquals("ana@example.org", text(u, R.id.editTextTextEmailAddress));
        assertEquals("clave", text(u, R.id.editTextTextPassword));
        c = enter(u);
        menu(c, R.id.olvidar);
        // Forget empties the table, and a second remember writes the row again.
        assertEquals(List.of(), query("select id from ajustes"));
        menu(c, R.id.recordar);
        assertEquals(List.of("1|ana@example.org|clave"), query("select id,usuario,contras from ajustes"));

        menu(c, R.id.borrarcuentausuario);
        assertEquals(c.getString(R.string.seEliminaraCuenta), dialogMessage());
        TestSupport.answer(AlertDialog.BUTTON_POSITIVE);
        // After the account is deleted, the same email and password get the not-validated answer
        // that an unknown email gets.
        waitFor(() -> dialogMessage().equals(app.getString(R.string.todoBorrado)));
        usuario again = loginScreen();
        type(again, R.id.editTextTextEmailAddress, "ana@example.org");
        type(again, R.id.editTextTextPassword, "clave");
        click(again, R.id.buttonLogin);
        waitFor(() -> again.findViewById(R.id.buttonEnviarCorreo).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareScreenKeepsTheFriends() throws Exception {
        register("bea@example.org", "b");
        register("eva@example.org", "e");
        // Both friend accounts exist before shareScreen registers the owner and uploads Boleros.
        compartir s = shareScreen("Boleros");
        assertEquals("Boleros", text(s, R.id.textViewRepertorio));
        RecyclerView friends = s.findViewById(R.id.recyclerviewAmigos);
        assertEquals(List.of(), rows(friends));
        click(s, R.id.agregarAmigo);
        // Pressing add with an empty email field brings a dialog instead of a toast.
        assertEquals(s.getString(R.string.seNecesitaqueEscriba), dialogMessage());
        // Unknown email, first add, repeated add and a second friend each get their own toast; the
        // repeat does not add a row.
        assertEquals(s.getString(R.string.noSePuede), addFriend(s, "nadie@example.org"));
        assertEquals(s.getString(R.string.seHaInsertado), addFriend(s, "bea@example.org"));
        assertEquals(s.getString(R.string.seHaInsertadoAntes), addFriend(s, "bea@example.org"));
        assertEquals(s.getString(R.string.seHaInsertado), addFriend(s, "eva@example.org"));
        assertEquals(List.of("bea@example.org", "eva@example.org"), rows(friends));

        click(s, R.id.imageButtonMarcarUsuarios);
        assertEquals(List.of(true, true), checks(friends));
        click(s, R.id.imageButtonDesmarcarUsuarios);
        assertEquals(List.of(false, false), checks(friends));
        click(s, R.id.imageBorrarUsuario);
        // Delete with nothing checked only asks for a selection.
        assertEquals(s.getString(R.string.borrarUsuariosSeNecesitaSeleccion), dialogMessage());
        check(friends, "eva@example.org");
        click(s, R.id.imageBorrarUsuario);
        assertEquals(s.getString(R.string.borrarUsuariosSeleccionados), dialogMessage());
        TestSupport.answer(AlertDialog.BUTTON_POSITIVE);
        // The friend row disappears only after the server answers, hence the wait.
        waitFor(() -> rows(friends).equals(List.of("bea@example.org")));
    }

    @Test
    public void aSharedRepertoireReachesTheFriend() throws Exception {
        register("bea@example.org", "b");
        compartir s = shareScreen("Boleros");
        addFriend(s, "bea@example.org");
        // Sharing with no friend checked fails with a toast.
        assertEquals(s.getString(R.string.huboProblemas), toastOf(() -> click(s, R.id.imageButtonCompartirRepertorio)));
        check(s.findViewById(R.id.recyclerviewAmigos), "bea@example.org");
        // With the friend checked, the toast reports the two scores that were sent.
        assertEquals(s.getString(R.string.numeroPartiturasEnviadas) + " 2",
                toastOf(() -> click(s, R.id.imageButtonCompartirRepertorio)));

        // The friend logs in on the same phone data, so the local repertoire 3 and scores 7 and 8
        // are still there.
        conectado c = login("bea@example.org", "b");
        RecyclerView cloud = cloud(c);
        assertEquals(List.of("Boleros"), rows(cloud));
        check(cloud, "Boleros");
        click(c, R.id.imageButtonDescarga);
        // The download gets code 4 after local 3, and score codes 9 and 10.
        waitFor(() -> query("select codpar from partitura where codrep=4").size() == 2);
        String score = "select partitura,usar,pagpdf from partitura where codrep=? order by codpar";
        // The copies keep each score's title, use flag and page count in the same order.
        assertEquals(query(score, "3"), query(score, "4"));
        // The join pairs each copy with its source: copies 9 and 10 came after 7 and 8, so
        // p.codpar equals q.codpar plus 2.
        for (String row : query("select p.urlfic, q.urlfic from partitura p join partitura q on p.codpar=q.codpar+2 where p.codrep=4")) {
            File got = new File(row.split("\\|")[0]);
            byte[] want = read(new File(row.split("\\|")[1]));
            waitFor(() -> got.exists() && Arrays.equals(want, read(got)));
        }
    }

    // ---- steps of a person ----

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent that was started, clears the queue so later peeks see neither it nor
        // MainActivity's permission request, and builds the target from that intent so its extras
        // arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        shadowOf(from).clearNextStartedActivities(); // and MainActivity's permission request
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private usuario loginScreen() {
        // Each call builds a fresh MainActivity and keeps it in main.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.imageButtonServidor);
        return next(main.get(), usuario.class);
    }

    private registro registerScreen() {
        usuario u = loginScreen();
        click(u, R.id.buttonRegistrar);
        return next(u, registro.class);
    }

    private void register(String email, String password) throws Exception {
        registro r = registerScreen();
        // Spinner index 1 with the terms accepted; the server must answer that the account is
        // validated.
        fill(r, email, password, 1, true);
        assertEquals(r.getString(R.string.validado_automaticamente), send(r));
    }

    private void fill(registro r, String email, String password, int country, boolean accept) {
        type(r, R.id.editTextTextEmailAddress, email);
        type(r, R.id.editTextTextPassword, password);
        ((Spinner) r.findViewById(R.id.spinnerPais)).setSelection(country);
        CheckBox terms = r.findViewById(R.id.checkBoxAcepta);
        // performClick toggles the box, so it is clicked only when the box differs from the wanted
        // state.
        if (terms.isChecked() != accept) terms.performClick();
    }

    /** Clicks register and waits for the alert it brings: the checks' or the server's reply. */
    private static String send(registro r) throws Exception {
        // The wait ends on a different dialog object, so an alert repeating the previous message
        // still counts as new.
        AlertDialog before = TestSupport.dialog();
        click(r, R.id.buttonRegistrar);
        waitFor(() -> TestSupport.dialog() != before);
        return dialogMessage();
    }

    private conectado login(String email, String password) throws Exception {
        usuario u = loginScreen();
        type(u, R.id.editTextTextEmailAddress, email);
        type(u, R.id.editTextTextPassword, password);
        return enter(u);
    }

    /** Logs in with what the screen holds and waits until the cloud screen has its cloud list. */
    private conectado enter(usuario u) throws Exception {
        click(u, R.id.buttonLogin);
        waitFor(() -> shadowOf(u).peekNextStartedActivity() != null);
        conectado c = next(u, conectado.class);
        // An adapter on the cloud RecyclerView is the sign used here that the server's list has
        // arrived.
        waitFor(() -> cloud(c).getAdapter() != null);
        return c;
    }

    private static RecyclerView cloud(Activity c) {
        return c.findViewById(R.id.recyclerviewRepertoriosNube);
    }

    /** Runs the action and waits until the cloud list's reload has reached the screen (it sets a new layout manager). */
    private static void reloads(conectado c, Runnable action) throws Exception {
        // The comparison is by identity, so any new layout manager ends the wait, even when the
        // rows have not changed.
        Object before = cloud(c).getLayoutManager();
        action.run();
        waitFor(() -> cloud(c).getLayoutManager() != before);
    }

    /** Checks the named local repertoires and uploads them, until the upload is done and listed. */
    private void upload(conectado c, String... names) throws Exception {
        for (String name : names) check(c.findViewById(R.id.recyclerviewRepertoriosAndroid), name);
        // The count is taken first, so the wait ends on the notification this upload adds.
        int done = notifications().size();
        // reloads is wrapped around the click, so the method returns with both the refreshed cloud
        // list and the notification in place.
        reloads(c, () -> click(c, R.id.imageButtonSubir));
        waitFor(() -> notifications().size() > done);
    }

    /** Ana uploads a repertoire of two scores and opens its share screen from the cloud row. */
    private compartir shareScreen(String name) throws Exception {
        rep(3, name);
        score(7, 3, "Sabor", "pdf", 2);
        score(8, 3, "Bésame", "jpg", 0);
        register("ana@example.org", "clave");
        conectado c = login("ana@example.org", "clave");
        upload(c, name);
        RecyclerView cloud = cloud(c);
        // The share button sits inside the cloud row; the intent it starts is read from the
        // application's shadow.
        cloud.getChildAt(rows(cloud).indexOf(name)).findViewById(R.id.imageButtonCompartir).performClick();
        compartir s = Robolectric.buildActivity(compartir.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> ((RecyclerView) s.findViewById(R.id.recyclerviewAmigos)).getAdapter() != null);
        return s;
    }

    private String addFriend(compartir s, String email) throws Exception {
        type(s, R.id.editTextTextEmailAmigo, email);
        return toastOf(() -> click(s, R.id.agregarAmigo));
    }

    private static String toastOf(Runnable action) throws Exception {
        // Toasts are counted rather than compared by text, so a toast repeating the last message
        // still ends the wait.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks an item of the options menu the action bar shows (the screen builds it on a later frame). */
    private static void menu(Activity a, int id) throws Exception {
        androidx.appcompat.widget.Toolbar bar = a.findViewById(androidx.appcompat.R.id.action_bar);
        // The item appears only once the menu is built, so the test waits for it before invoking
        // it.
        waitFor(() -> bar.getMenu().findItem(id) != null);
        bar.getMenu().performIdentifierAction(id, 0);
        // Runs what the menu action posted to the main thread before returning.
        TestSupport.idle();
    }

    private static void check(RecyclerView list, String name) {
        // Relies on rows listing texts in getChildAt order, so the same index picks the child; a
        // missing name fails with that name.
        int i = rows(list).indexOf(name);
        assertTrue(name, i >= 0);
        box(list.getChildAt(i)).performClick();
    }

    private static List<Boolean> checks(RecyclerView list) {
        List<Boolean> out = new ArrayList<>();
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) out.add(box(list.getChildAt(i)).isChecked());
        return out;
    }

    private static CheckBox box(View row) {
        // Cloud rows carry checkBoxRepNube and local rows checkBoxRepAndroid; friend rows are read
        // through this same helper.
        CheckBox box = row.findViewById(R.id.checkBoxRepNube);
        return box != null ? box : row.findViewById(R.id.checkBoxRepAndroid);
    }

    private List<android.app.Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String cloudList() throws IOException {
        // Reads the signed-in user's list straight from the server, bypassing the screens, as raw
        // JSON text.
        try (java.io.InputStream in = new URL("http://server.example/repertorios.php?codusr=" + AppState.userId).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- data a person keeps on the phone ----

    private static void rep(int codigo, String name) {
        TestSupport.exec("insert into repertor(codigo,repert) values (?,?)", codigo, name);
    }

    /** A score whose file holds every byte value and its title. */
    private File score(int codpar, int codrep, String title, String ext, int pages) throws IOException {
        // The data is bytes 0 to 255, then each title character cut to one byte, so "Sabor" gives
        // 261 bytes; a copy that changed any byte fails the comparison.
        byte[] data = new byte[256 + title.length()];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i < 256 ? i : title.charAt(i - 256));
        // A page count above 0 marks a PDF, which goes to Documents; images go to Pictures, the
        // folders the download test expects for copies.
        File file = new File(dir(pages > 0 ? "Documents" : "Pictures"), "s" + codpar + "." + ext);
        Files.write(file.toPath(), data);
        TestSupport.exec("insert into partitura(codpar,codrep,partitura,urlfic,usar,pagpdf) values (?,?,?,?,1,?)",
                codpar, codrep, title, file.getPath(), pages);
        return file;
    }

    private String dir(String type) {
        return app.getExternalFilesDir(type).toString();
    }

    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            // null makes Arrays.equals false, so a file that cannot be read yet keeps waitFor
            // waiting.
            return null;
        }
    }

    private static String msg(Context c, int... ids) {
        StringBuilder s = new StringBuilder();
        // Every message ends with a newline, the last one included, to match the register alert's
        // text exactly.
        for (int id : ids) s.append(c.getString(id)).append('\n');
        return s.toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main thread.
        TestSupport.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
