/*
 * Shows a signed-in user two checkable lists of repertoires, one from the local SQLite tables
 * "repertor" and "partitura" and one from a remote server, and moves repertoires and their score
 * files between them. Local rows are read into AppState.repertoires and AppState.scores and copied
 * into AppState.selectedTabs for the device list, while the server list arrives as JSON and fills
 * AppState.tabs. Buttons upload checked device repertoires, download checked server repertoires as
 * new local rows plus queued file downloads, or delete on either side after a confirmation dialog.
 * Network calls run in doAsync blocks, where postParams stores the reply in the shared response
 * field that the following uiThread block parses. After local changes the load methods are rerun
 * and AppState.reloadPending is set.
 */
package com.drabefen.tux.repertor.servidor

import android.content.ContentValues
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drabefen.tux.repertor.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import upload.MultipartUploadRequest

import org.jetbrains.anko.activityUiThread
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.noButton
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.yesButton

import app.repertoire.AppState
import app.repertoire.CloudRepertoire
import app.repertoire.CloudScore
import app.repertoire.DatabaseHelper
import app.repertoire.PendingDownload
import app.repertoire.Repertoire
import app.repertoire.RepertoireTab
import app.repertoire.Score
import app.repertoire.UserSettings

import app.repertoire.list.CloudRepertoireAdapter
import app.repertoire.list.PrintingAndroidRepertoireAdapter

import app.ui.binding.ServidorConectadoBinding

import download.DownloadService

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Activity whose two adapters are refreshed with notifyDataSetChanged after the check flags in
 * AppState.tabs (server side) or AppState.selectedTabs (device side) are changed.
 */
class conectado : AppCompatActivity() {

    /**
     * Ad banner taken from the binding in onCreate and loaded there with a default request.
     */
    lateinit var mAdView: AdView

    private lateinit var binding: ServidorConectadoBinding
    /**
     * Server-list adapter, attached to its RecyclerView each time the server list is rebuilt.
     */
    val nubeAdapter = CloudRepertoireAdapter()
    /**
     * Device-list adapter, attached in cargarRepertoriosAndroid.
     */
    val androidAdapter = PrintingAndroidRepertoireAdapter()

    /**
     * For each checked device tab, deletes its repertor row, deletes the files of scores whose
     * repertoireId matches it, and deletes partitura rows with that codrep, then reloads every
     * local list.
     */
    fun borrarSeleccionadosAndroid() {
        val dbHelper = DatabaseHelper(this, "administracion", null, AppState.version)
        val db = dbHelper.getWritableDatabase()
        AppState.selectedTabs.forEach {
            if (it.isChecked) {
                // The id is kept here because the inner forEach's it shadows the outer tab.
                val codigo = it.id
                db.delete("repertor", "codigo=${it.id}", null)
                AppState.scores.forEach {
                    if (it.repertoireId == codigo)
                        File(it.fileUrl).delete()
                    // This runs once per entry in AppState.scores, not only for matching scores;
                    // after the first run the repeats find no rows left to delete.
                    db.delete("partitura", "codrep=$codigo", null)
                }
            }
        }
        db.close()
        // Order matters: cargarRepertorios must refresh AppState.repertoires before
        // cargarRepertoriosAndroid rebuilds selectedTabs from it.
        cargarRepertorios()
        cargarPartituras()
        cargarRepertoriosAndroid()
        AppState.reloadPending = true
    }

    /**
     * Posts the user id, AppState.country and the checked server ids to the delete script; tipo 1
     * then reloads the server list, and any other value leaves the list as it is.
     */
    fun borrarDeNube(tipo: Int) {
        // The first lambda is doAsync's exception handler, so a network or parsing failure
        // anywhere in the block ends in the errorServidor toast.
        doAsync({ runOnUiThread { toast(getString(R.string.errorServidor)) } }) {
            val codusr = AppState.userId.toString().trim()
            var repertorios = ""
            AppState.tabs.forEach() {
                if (it.isChecked)
                    repertorios += "${it.id}" + "|"
            }
            // Drops the trailing separator, so checked ids 4 and 9 give "4|9"; with nothing
            // checked the string stays empty, because substringBeforeLast returns the whole input
            // when the delimiter is absent.
            repertorios = repertorios.substringBeforeLast('|')
            val urlString = "http://server.example/borra.php"
            val pais = AppState.country
            postParams(urlString, "codusr", codusr, "pais", pais, "repertorios", repertorios)
            // activityUiThread runs the block only if the activity still exists and is not
            // finishing.
            activityUiThread {
                if (tipo == 1) {
                    cargarRepertoriosNube()
                }
            }
        }
    }

    /**
     * Only the yes button leads to borrarTodoNube; no just shows a toast and changes nothing.
     */
    fun confirmarBorrarCuenta() {
        val texto = getString(R.string.seEliminaraCuenta)
        alert(texto) {
            yesButton {
                borrarTodoNube()
            }
            noButton {
                toast(getString(R.string.seQuedacomoEstaba))
            }
        }.show()
    }

    /**
     * Sends a GET with the user id in the query string; the reply is read but not inspected, so
     * the success dialog appears whenever the request completes without an exception.
     */
    fun borrarTodoNube() {
        doAsync({ runOnUiThread { toast(getString(R.string.errorServidor)) } }) {
            val codusr = AppState.userId.toString().trim()
            val urlString = "http://server.example/borrartodo.php?codusr=$codusr"
            val url = URL(urlString)
            // readBytes reads the whole body, and an HTTP error status throws here, which sends
            // control to the error toast.
            val reply = url.readBytes().toString(Charsets.UTF_8)
            uiThread {
                alert(getString(R.string.todoBorrado)).show()
            }
        }
    }

    /**
     * Downloads the checked server repertoires: the server returns their scores as JSON, each new
     * repertoire and score gets a local row numbered after the current maxima, and the files are
     * queued for download once the database is closed.
     */
    fun descargarSeleccionados() {
        var repertorios = ""
        AppState.tabs.forEach {
            if (it.isChecked)
                repertorios += "${it.id}" + "|"
        }
        repertorios = repertorios.substringBeforeLast("|")
        val codusr = AppState.userId.toString().trim()
        doAsync({ runOnUiThread { toast(getString(R.string.errorServidor)) } }) {
            // The unused third pair is still encoded, so the body ends with "&=".
            postParams("http://server.example/bajar.php", "codusr", codusr, "repertorios", repertorios, "", "")
            uiThread {
                val gson = Gson()
                AppState.cloudScores.clear()
                // response was filled by postParams in the background part of this doAsync block,
                // so it holds this request's reply when the UI block runs.
                AppState.cloudScores = gson.fromJson(response, object : TypeToken<ArrayList<CloudScore>>() {

                }.type)
                val dbHelper = DatabaseHelper(applicationContext, "administracion", null, AppState.version)
                val db = dbHelper.getWritableDatabase()
                // New local numbers continue after the highest existing code; on an empty table
                // max() yields NULL, which the SQLite cursor reads as 0, so numbering starts at 1.
                val cuentanroWhere = "select max(codigo) from repertor"
                var numeroRepertorio = 0
                var cursor = db.rawQuery(cuentanroWhere, null)
                if (cursor.moveToFirst()) {
                    numeroRepertorio = cursor.getInt(0)
                }
                cursor.close()
                val cuentanroPartWhere = "select max(codpar) from partitura"
                var numeroPartitura = 0
                cursor = db.rawQuery(cuentanroPartWhere, null)
                if (cursor.moveToFirst()) {
                    numeroPartitura = cursor.getInt(0)
                }
                cursor.close()
                // Holds the server repertoire id of the previous score, and a new local repertoire
                // is inserted whenever it changes, so scores must arrive grouped by repertoire.
                // Example: max codigo 3 and server repertoire ids 7, 7, 12 create local repertoire
                // 4 for both scores of 7 and repertoire 5 for 12; if 7 came back after 12, another
                // local repertoire would be created for it.
                var repertorioAct = 0
                val pendingDownloads = ArrayList<PendingDownload>()
                var dir: String
                // Filled here with server ids and names, then rebuilt from local data by
                // cargarRepertoriosAndroid further down.
                AppState.selectedTabs.clear()
                AppState.cloudScores.forEach {
                    if (repertorioAct != it.repertoireId) {
                        repertorioAct = it.repertoireId
                        numeroRepertorio = numeroRepertorio + 1
                        AppState.selectedTabs.add(RepertoireTab(it.repertoireId, it.repertoireName, false))
                        db.execSQL("INSERT INTO repertor (codigo,repert) VALUES (?,?)", arrayOf<Any>(numeroRepertorio, it.repertoireName.trim()))
                    }
                    numeroPartitura = numeroPartitura + 1
                    // Scores with a pageCount of 0 go to the pictures directory; all others go to
                    // the documents directory.
                    if (it.pageCount == 0)
                        dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()
                    else
                        dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString()
                    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                    // Example: local repertoire 4 and score 21 give
                    // "4_21_<yyyyMMdd_HHmmss>.<extension>"; the two numbers keep names apart when
                    // several files share the same second.
                    val newName = numeroRepertorio.toString() + "_" + numeroPartitura + "_" + timeStamp + "." + it.fileExtension
                    // Remote location built from the country, the user id, the server repertoire
                    // id and the server score id.
                    val oldName = "http://server.example/repertor/usuarios/" + AppState.country + "/" + AppState.userId + "/" + it.repertoireId + "_" + it.scoreId + "." + it.fileExtension

                    // This path is stored in urlfic before the file exists; the download queued
                    // below writes to it.
                    val outPutFile = dir + "/" + newName
                    val cv = ContentValues()
                    cv.put("codpar", numeroPartitura)
                    cv.put("codrep", numeroRepertorio)
                    cv.put("partitura", it.title)
                    cv.put("urlfic", outPutFile)
                    cv.put("usar", it.inUse)
                    cv.put("pagpdf", it.pageCount)
                    db.insert("partitura", null, cv)
                    // Downloads are only collected here and started after the database is closed
                    // and the lists are reloaded.
                    pendingDownloads.add(PendingDownload(oldName, dir, newName))
                }
                db.close()
                cargarRepertorios()
                cargarPartituras()
                cargarRepertoriosAndroid()
                AppState.reloadPending=true
                toast(getString(R.string.porfavorDescargando))
                pendingDownloads.forEach {
                    DownloadService.download(applicationContext, it.url, it.dir, it.fileName)
                }
            }

        }
    }

    /**
     * Reads every partitura row into a Score list in column order and replaces AppState.scores; an
     * empty table gives an empty list.
     */
    fun cargarPartituras() {
        val dbHelper = DatabaseHelper(this, "administracion", null, AppState.version)
        val db = dbHelper.getWritableDatabase()
        val cursor = db.rawQuery("select codpar,codrep,partitura,urlfic,usar,pagpdf from partitura", null)
        val result = ArrayList<Score>()
        var codpar: Int
        var codrep: Int
        var partitura: String
        var urlfic: String
        var usar: Int
        var pagpdf: Int
        if (cursor.moveToFirst()) {
            do {
                codpar = cursor.getInt(0)
                codrep = cursor.getInt(1)
                partitura = cursor.getString(2)
                urlfic = cursor.getString(3)
                usar = cursor.getInt(4)
                pagpdf = cursor.getInt(5)
                result.add(Score(codpar, codrep, partitura, urlfic, usar, pagpdf))
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        AppState.scores = result
    }

    fun cargarRepertorios() {
        val dbHelper = DatabaseHelper(this, "administracion", null, AppState.version)
        // Also hands the helper to AppState.setDatabase before reading.
        AppState.setDatabase(dbHelper)
        val db = dbHelper.getWritableDatabase()
        // Replaces AppState.repertoires with every row of repertor, codigo and name in that order.
        val cursor = db.rawQuery("select codigo,repert from repertor", null)
        var codigo: Int
        var repert: String
        val result = ArrayList<Repertoire>()
        if (cursor.moveToFirst()) {
            do {
                codigo = cursor.getInt(0)
                repert = cursor.getString(1)

                result.add(Repertoire(codigo, repert))
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        AppState.repertoires = result
    }

    /**
     * Rebuilds the device list from AppState.repertoires with every tab unchecked, so earlier
     * checks are lost. onCreate calls this without calling cargarRepertorios first, so it shows
     * AppState.repertoires as it stands.
     */
    fun cargarRepertoriosAndroid() {
        AppState.selectedTabs.clear()
        AppState.repertoires.forEach {
            AppState.selectedTabs.add(RepertoireTab(it.id, it.name, false))
        }
        val repertoriosAndroid = findViewById<RecyclerView>(R.id.recyclerviewRepertoriosAndroid)
        repertoriosAndroid.layoutManager = LinearLayoutManager(AppState.context)
        // The adapter is reattached on every call, which makes the RecyclerView read the rebuilt
        // list.
        repertoriosAndroid.adapter = androidAdapter
    }

    /**
     * Empties the server list and notifies the adapter at once so stale entries vanish, then
     * fetches the user's repertoires as JSON; on failure the list stays empty and the error toast
     * is shown.
     */
    fun cargarRepertoriosNube() {
        val urlCuentanroWhere = "http://server.example/repertorios.php?codusr=${AppState.userId}"
        AppState.tabs.clear()
        nubeAdapter.notifyDataSetChanged()
        doAsync({ runOnUiThread { toast(getString(R.string.errorServidor)) } }) {
            val url = URL(urlCuentanroWhere)
            val reply = url.readBytes().toString(Charsets.UTF_8)
            // The anonymous TypeToken subclass keeps the generic element type so Gson builds
            // CloudRepertoire objects rather than maps.
            val cloudRepertoires = Gson().fromJson<ArrayList<CloudRepertoire>>(reply, object : TypeToken<ArrayList<CloudRepertoire>>() {}.type)
            uiThread {
                cloudRepertoires.forEach() {
                    AppState.tabs.add(RepertoireTab(it.id, it.name, false))
                }
                val repertoriosNube = findViewById<RecyclerView>(R.id.recyclerviewRepertoriosNube)
                repertoriosNube.layoutManager = LinearLayoutManager(AppState.context)
                repertoriosNube.adapter = nubeAdapter

            }
        }
    }

    /**
     * Removes every stored row from ajustes; the in-memory AppState.settings list is left
     * untouched.
     */
    fun olvidarAjustes() {
        val dbHelper = DatabaseHelper(this, "administracion", null, AppState.version)
        val db = dbHelper.getWritableDatabase()
        db.execSQL("delete from ajustes")
        db.close()
    }

    /**
     * Rewrites ajustes as a single row taken from AppState.settings entry 0, which throws if that
     * list is empty; onCreate has already rebuilt that entry with the current AppState.userId.
     */
    fun recordarAjustes() {
        val dbHelper = DatabaseHelper(this, "administracion", null, AppState.version)
        val db = dbHelper.getWritableDatabase()
        val cv = ContentValues()
        val cuentaWhere = "select count(*) from ajustes"
        var userId = 0
        val cursor = db.rawQuery(cuentaWhere, null)
        cursor.close()
        userId = (AppState.settings.get(0).id)
        val user = (AppState.settings.get(0).username)
        val password = (AppState.settings.get(0).password)
        // Deleting before inserting keeps ajustes to one row.
        db.execSQL("delete from ajustes")
        cv.put("id", userId)
        cv.put("usuario", user)
        cv.put("contras", password)
        db.insert("ajustes", null, cv)
        db.close()
        // The in-memory list is replaced with one entry matching the saved row.
        AppState.settings.clear()
        AppState.settings.add(UserSettings(userId, user, password))
    }

    /**
     * Uploads the checked device repertoires in two independent requests: a form post of the
     * repertoire list, whose reply refreshes the server list, and a multipart upload carrying the
     * repertoire and score lines plus every score file. The two are not ordered with each other.
     */
    fun subirRepertorios() {
        var repertorios = ""
        var partituras = ""
        val scores = ArrayList<Score>()
        val dbHelper = DatabaseHelper(this, "administracion", null, AppState.version)
        val db = dbHelper.getWritableDatabase()
        AppState.selectedTabs.forEach {
            if (it.isChecked) {
                // One line per repertoire; tab 3 named "Gigs " gives "3|Gigs\n", since trim
                // applies only to the name.
                repertorios += "${it.id}" + "|" + "${it.name}".trim() + "\n"
                val cursor = db.rawQuery("select codpar,codrep,partitura,urlfic,usar,pagpdf from partitura where codrep=${it.id}", null)
                var codpar: Int
                var codrep: Int
                var partitura: String
                var urlfic: String
                var usar: Int
                var pagpdf: Int
                if (cursor.moveToFirst()) {
                    do {
                        codpar = cursor.getInt(0)
                        codrep = cursor.getInt(1)
                        partitura = cursor.getString(2)
                        urlfic = cursor.getString(3)
                        usar = cursor.getInt(4)
                        pagpdf = cursor.getInt(5)
                        scores.add(Score(codpar, codrep, partitura, urlfic, usar, pagpdf))
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
        }
        db.close()
        // one line per score: codpar|codrep|title|usar|pagpdf|file path without extension
        scores.forEach {
            // Path without its extension; "/dir/4_21_ts.pdf" becomes "/dir/4_21_ts".
            val nombre = it.fileUrl.substringBeforeLast(".")
            val path = File(it.fileUrl).getName()
            partituras += it.scoreId.toString() + "|" + it.repertoireId.toString() + "|" + it.title.trim() + "|" + it.inUse + "|" + it.pageCount + "|" + nombre + "\n"
        }
        toast(getString(R.string.porfavorSubiendo))
        val urls = ArrayList<String>()
        // Full file paths, in the same order as the score lines in partituras.
        scores.forEach {
            urls.add(it.fileUrl)
        }

        val codusr = AppState.userId.toString().trim()
        doAsync({ runOnUiThread { toast(getString(R.string.errorServidor)) } }) {
            postParams("http://server.example/subir_rep.php", "codusr", codusr, "repertorios", repertorios, "", "")
            uiThread {
                AppState.tabs.clear()
                // The reply of this post is parsed as the user's server repertoire list and
                // replaces AppState.tabs.
                val reply = Gson().fromJson<ArrayList<CloudRepertoire>>(response, object : TypeToken<ArrayList<CloudRepertoire>>() {}.type)
                reply.forEach() {
                    AppState.tabs.add(RepertoireTab(it.id, it.name, false))
                }
                val repertoriosNube = findViewById<RecyclerView>(R.id.recyclerviewRepertoriosNube)
                repertoriosNube.layoutManager = LinearLayoutManager(AppState.context)
                repertoriosNube.adapter = nubeAdapter
            }
        }

        toast(getString(R.string.porfavorSubiendo))
        // setMaxRetries(0) makes a failed upload give up at once; AppState.context!! throws if the
        // context is null.
        val upload = MultipartUploadRequest(AppState.context!!, "http://server.example/subir.php").setMaxRetries(0)
            .addParameter("codusr", codusr)
            .addParameter("repertorios", repertorios)
            .addParameter("partituras", partituras)
        for (file in urls) {
            // Every file goes under the same array-style field name "archivo[]".
            upload.addFileToUpload(file, "archivo[]")
        }
        upload.startUpload()
    }

    /**
     * Shared reply buffer: written by postParams and read by callers in their uiThread blocks, so
     * two posts in flight at once overwrite each other's reply.
     */
    var response = ""
    /**
     * Blocking POST with three form-encoded pairs, which must run off the main thread.
     * ("codusr","5","repertorios","4|9","","") gives "codusr=5&repertorios=4%7C9&=". The reply's
     * lines are joined without separators into response.
     */
    fun postParams(urlPost: String, nombre1: String, data1: String, nombre2: String, data2: String, nombre3: String, data3: String) {
        var reqParam = URLEncoder.encode(nombre1, "UTF-8") + "=" + URLEncoder.encode(data1, "UTF-8")
        reqParam += "&" + URLEncoder.encode(nombre2, "UTF-8") + "=" +
                URLEncoder.encode(data2, "UTF-8")
        reqParam += "&" + URLEncoder.encode(nombre3, "UTF-8") + "=" +
                URLEncoder.encode(data3, "UTF-8")
        // Prints the full request body to standard output.
        println("reqParam: $reqParam")

        val url = URL(urlPost)
        var conn: HttpURLConnection? = null
        // Cleared before connecting, so a request that throws leaves response empty rather than
        // holding an older reply.
        response = ""
        conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        // doOutput makes the connection send the written body with the POST.
        conn.doOutput = true
        val wr = OutputStreamWriter(conn.outputStream)
        wr.write(reqParam)
        wr.flush()
        wr.close()

        // Reading inputStream throws an IOException for HTTP error statuses, which reaches the
        // caller's doAsync handler.
        BufferedReader(InputStreamReader(conn.inputStream)).use {
            // This local shadows the field; the qualified assignment below writes the field.
            val response = StringBuffer()
            var inputLine = it.readLine()

            while (inputLine != null) {
                response.append(inputLine)
                inputLine = it.readLine()
            }
            this@conectado.response = response.toString()

        }
        conn.disconnect()
    }

    /**
     * Inflates the layout, loads the ad, rewrites settings entry 0 with the current user id (entry
     * 0 must exist), loads scores, starts the server fetch, shows the device list and wires every
     * button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ServidorConectadoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mAdView = binding.adView
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // Built once here; the cloud icon shows this text even if the settings change later.
        val usuario = getString(R.string.UsuarioConectado) + ": \n " + AppState.settings.get(0).username
        val username = AppState.settings.get(0).username
        val password = AppState.settings.get(0).password
        AppState.settings.clear()
        AppState.settings.add(UserSettings(AppState.userId, username, password))
        cargarPartituras()
        cargarRepertoriosNube()
        cargarRepertoriosAndroid()

        binding.imageViewNube.setOnClickListener() {
            alert(usuario).show()
        }
        binding.imageButtonCerrarConectado.setOnClickListener() {
            // Clears AppState.userId and then closes the screen.
            AppState.userId = 0

            this@conectado.finish()

        }
        // Downloads only when at least one server repertoire is checked; otherwise it shows a
        // toast.
        binding.imageButtonDescarga.setOnClickListener {
            var selectedNube = 0
            AppState.tabs.forEach {
                if (it.isChecked)
                    selectedNube++
            }
            if (selectedNube == 0)
                toast(getString(R.string.seleccionar_algo_nube))
            else
                descargarSeleccionados()
        }

        // Clears every server check, then checks each server tab whose id equals a checked device
        // tab's id. Any match means the upload would overwrite a server repertoire, so a warning
        // dialog comes first. Example: device tabs 3 and 5 checked and server holding 5 checks
        // server 5 and shows the dialog; yes uploads both.
        binding.imageButtonSubir.setOnClickListener {
            AppState.tabs.forEach {
                it.isChecked = false
            }
            nubeAdapter.notifyDataSetChanged()
            var selectedAndroid = 0
            var delete = false
            AppState.selectedTabs.forEach() {
                if (it.isChecked) {
                    selectedAndroid++
                    val idAndroid = it.id
                    AppState.tabs.forEach() {
                        if (idAndroid == it.id) {
                            it.isChecked = true
                            delete = true
                        }
                    }
                }
            }
            nubeAdapter.notifyDataSetChanged()
            if (selectedAndroid > 0) {
                if (delete) {
                    val texto = getString(R.string.seEliminaran)
                    alert(texto) {
                        yesButton {
                            subirRepertorios()
                        }
                        noButton {
                            toast(getString(R.string.seQuedacomoEstaba))
                        }
                    }.show()
                } else subirRepertorios()
            } else toast((getString(R.string.seleccionar_algo_android)))
        }
        // Counts checked server repertoires; with at least one, a confirmed delete calls
        // borrarDeNube(1), which reloads the server list afterwards.
        binding.imageBorrarNube.setOnClickListener {
            var selectedNube = 0
            AppState.tabs.forEach {
                if (it.isChecked)
                    selectedNube++
            }
            var texto = ""
            if (selectedNube > 0) {
                texto = getString(R.string.seEliminanRepertoriosNube)
                alert(texto) {
                    yesButton {
                        borrarDeNube(1)
                    }
                    noButton {
                        toast(getString(R.string.seQuedacomoEstaba))
                    }
                }.show()
            } else alert(getString(R.string.seleccionar_algo_nube)).show()
        }

        // Same pattern for device repertoires: a confirmed delete removes local rows and files
        // through borrarSeleccionadosAndroid.
        binding.imageBorrarAndroid.setOnClickListener {
            var selectedAndroid = 0
            AppState.selectedTabs.forEach {
                if (it.isChecked)
                    selectedAndroid++
            }
            var texto = ""
            if (selectedAndroid > 0) {
                texto = getString(R.string.seEliminanRepertoriosAndroid)
                alert(texto) {
                    yesButton {
                        borrarSeleccionadosAndroid()
                    }
                    noButton {
                        toast(getString(R.string.seQuedacomoEstaba))
                    }
                }.show()
            } else
                alert(getString(R.string.seleccionar_algo_android)).show()
        }

        // The next four buttons set or clear every check flag on one side and notify that side's
        // adapter.
        binding.imageButtonMarcarNube.setOnClickListener {
            AppState.tabs.forEach {
                it.isChecked = true
            }
            nubeAdapter.notifyDataSetChanged()
        }

        binding.imageButtonDesmarcarNube.setOnClickListener {
            AppState.tabs.forEach {
                it.isChecked = false
            }
            nubeAdapter.notifyDataSetChanged()
        }
        binding.imageButtonMarcarAndroid.setOnClickListener {
            AppState.selectedTabs.forEach {
                it.isChecked = true
            }
            androidAdapter.notifyDataSetChanged()
        }

        binding.imageButtonDesmarcarAndroid.setOnClickListener {
            AppState.selectedTabs.forEach {
                it.isChecked = false
            }
            androidAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Inflates the settings menu handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_ajustes, menu)
        return true
    }

    /**
     * Maps forget, remember and delete-account items to their methods and returns true; any other
     * item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.olvidar -> {
                olvidarAjustes()
                true
            }
            R.id.recordar -> {
                recordarAjustes()
                true
            }
            R.id.borrarcuentausuario -> {
                confirmarBorrarCuenta()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
