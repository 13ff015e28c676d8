/*
 * Manages the scores of one repertoire. It reads the partitura rows for
 * PreferenceState.repertoireId into AppState.scores, turns them into adapter rows split by "used"
 * and "unused" headers, and writes the adapter order back to the table on save. Scores come from
 * documents picked in the system file picker, from camera photos, or from bundled drawables drawn
 * into one-page PDFs, and each is first copied into the app's external files directories. Every
 * add path inserts into AppState.scores, then calls refreshAdapter, saveScoresToDatabase and
 * loadPartituras in that order, so the rows are rebuilt before they are saved and stored codes
 * replace the temporary ids. After a save or a delete-all, files that no longer belong to any row
 * of the repertoire are removed from disk.
 */
package com.drabefen.tux.repertor

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.repertoire.AppState
import app.repertoire.DatabaseHelper
import app.repertoire.ImageCache
import app.repertoire.OnItemClickListener
import app.repertoire.PreferenceState
import app.repertoire.Score
import app.repertoire.ScoreCopy
import app.repertoire.SwipeActionCallback
import app.repertoire.RecyclerViewClickKt.addOnItemClickListener
import app.ui.binding.ActivitySegundoBinding
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Activity whose list state lives in the AppState and PreferenceState singletons; the view binding
 * and the ad view are its only fields.
 */
class SegundoActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySegundoBinding

    companion object {

        /**
         * Asks for confirmation first. Only the positive button runs saveScoresToDatabase; the
         * negative one closes the dialog and changes nothing.
         */
        private fun onSaveClick(activity: SegundoActivity, view: View) {
            val string = activity.getString(R.string.GuardarCambios)
            activity.alert(string) {
                title = ""
                positiveButton(android.R.string.yes) { activity.saveScoresToDatabase() }
                negativeButton(android.R.string.no) { }
            }.show()
        }

        /**
         * Opens the system document picker for any MIME type with multiple selection allowed. The
         * result arrives in onActivityResult with request code 1, where a multi-pick comes in
         * clipData and a single pick in data.
         */
        private fun onAddFileClick(activity: SegundoActivity, view: View) {
            val intent =  Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                .addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            activity.startActivityForResult(intent,1)
        }

        private fun onCameraClick(activity: SegundoActivity, view: View) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Goes on only when some app can handle image capture; otherwise the tap does nothing.
            if (intent.resolveActivity(activity.packageManager) != null) {
                var photoFile: File? = null
                try {
                    photoFile = activity.createImageFile()
                } catch (ex: IOException) {
                    // Sin fichero destino no se lanza la cámara
                }
                if (photoFile != null) {
                    // The authority must match a FileProvider declared for this app, or
                    // getUriForFile throws. The camera app writes the picture into this content
                    // URI.
                    val photoURI = FileProvider.getUriForFile(
                        activity,
                        "com.drabefen.tux.repertor",
                        photoFile
                    )
                    intent
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        .addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                        .putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    activity.startActivityForResult(intent, 2)
                    // The URI is kept in PreferenceState because the capture result carries no
                    // data. Request code 2 in onActivityResult rebuilds the destination from this
                    // saved value.
                    PreferenceState.photoUri = photoURI.toString()
                }
            }
        }

        private fun onExitClick(activity: SegundoActivity, view: View) {
            activity.finish()
        }

        private fun onRevertClick(activity: SegundoActivity, i: Int, view: View) {
            AppState.scoresChanged = false
            // Reverting is simply a reload from the table, after clearing scoresChanged so item taps
            // open the viewer again.
            activity.loadPartituras(i)
        }
    }

    /**
     * Banner from the layout. It is assigned in onCreate before loadAd and must not be read before
     * that.
     */
    lateinit var mAdView: AdView

    /**
     * Creates the empty target file for a camera capture in the app-specific Pictures directory,
     * named with a yyyyMMdd_HHmmss timestamp, and stores the prefix and the absolute path in
     * PreferenceState.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        PreferenceState.photoName = "Repertor_" + timeStamp
        // createTempFile inserts generated characters between prefix and suffix, so the real file
        // name is longer than the value stored in photoName.
        val image = File.createTempFile(
            "Repertor_" + timeStamp,  /* prefix */
            ".jpg",  /* suffix */
            storageDir           /* directory */
        )

        // Save a file: path for use with ACTION_VIEW intents
        PreferenceState.currentPhotoPath = image.getAbsolutePath()
        return image
    }

    /**
     * Deletes from disk the file of each entry in AppState.scores that has no partitura row with
     * the same urlfic in the current repertoire. Callers run it after changing the table but
     * before loadPartituras replaces AppState.scores, so the list still holds entries that were
     * just dropped. Example: if the list holds files A and B and only A is still stored, B's file
     * is deleted and a line is printed.
     */
    fun deleteUnusedFiles() {
        // Each method here opens its own helper on the administracion database and closes it
        // before returning, so no connection stays open between calls.
        val admin = DatabaseHelper(this@SegundoActivity, "administracion", null, AppState.version)
        val db1: SQLiteDatabase = admin.getWritableDatabase()
        var i: Int = 0
        for (sheet in AppState.scores) {
            // The path is bound as a query parameter. count(*) always yields one row, so a zero
            // count means no row of this repertoire still uses the file.
            val query1 = "select count(*) from partitura where codrep=" + PreferenceState.repertoireId + " and urlfic=?"
            val fila1 = db1.rawQuery(query1, arrayOf(AppState.scores[i].fileUrl))
            if (fila1.moveToFirst()) {
                if (fila1.getInt(0) == 0) {
                    val filein1: File = File(AppState.scores[i].fileUrl)
                    var message: String
                    message = if (filein1.delete()) {
                        "Borrado correctamente: " + filein1.toString()
                    } else {
                        "NO HE PODIDO BORRAR EL FICHERO: " + filein1.toString()
                    }
                    println(message)
                }
            }
            fila1.close()
            i++
        }
        db1.close()
    }

    /**
     * After confirmation, every partitura row of the current repertoire is deleted.
     * deleteUnusedFiles runs while AppState.scores still lists the old entries, so with no rows
     * left each listed file is removed. loadPartituras then shows a count of 0 and only the two
     * headers.
     */
    fun showDeleteAllAlert() {
        val string = getString(R.string.BorrarPartituras)
        alert(string) {
                title = "!!!!"
                positiveButton(android.R.string.yes) {
                    val i = PreferenceState.repertoireId
                    val admin =
                        DatabaseHelper(
                            AppState.context,
                            "administracion",
                            null,
                            AppState.version
                        )
                    val db = admin.getWritableDatabase()
                    db.delete("partitura", "codrep=$i", null)
                    db.close()
                    this@SegundoActivity.deleteUnusedFiles()
                    loadPartituras(i)
                }
                negativeButton(android.R.string.no) { }
        }.show()
    }

    //============================================
    // UTILIDADES
    //============================================

    @Throws(FileNotFoundException::class)
    fun copyUriToFile(nombre: String, uri: Uri, i: Int): String {
        // The page count passed by the caller picks the folder: 0, used for images, selects
        // Pictures, and any other count selects Documents.
        val tipo: String = if (i==0)
            Environment.DIRECTORY_PICTURES
        else
            Environment.DIRECTORY_DOCUMENTS
        val base = getExternalFilesDir(tipo)
        val file =  "${base}/$nombre"
        // Compares canonical paths and rejects a name that would resolve outside the base folder,
        // such as a display name containing "../". The check is skipped when the directory is
        // unavailable.
        if (base != null &&
            !File(file).canonicalPath.startsWith(base.canonicalPath + File.separator)) {
            throw FileNotFoundException(file)
        }
        val ins = contentResolver.openInputStream(uri)
        val outs = FileOutputStream(file)
        // Both streams are closed by use, even when the copy throws. The returned full destination
        // path is what gets stored as urlfic.
        ins!!.use { i -> outs.use { i.copyTo(it, DEFAULT_BUFFER_SIZE) } }
        return file
    }

    // Conversión del bitmap a pdf
    fun saveBitmapAsPdf(dirfic: String) {
        // Create a new PdfDocument object
        val document = PdfDocument()

        // Create a new PageInfo object and set the page dimensions
        val pageInfo = PdfDocument.PageInfo.Builder(ImageCache.image!!.width, ImageCache.image!!.height, 1).create()


        // Start a new page
        val page = document.startPage(pageInfo)

        // Get a reference to the canvas object
        val canvas = page.canvas

        // Draw the bitmap onto the canvas
        canvas.drawBitmap(ImageCache.image!!, 0f, 0f, null)

        // Finish the page
        document.finishPage(page)

        // Write the document to a file
        val fos = FileOutputStream(dirfic)
        // The page has the bitmap's pixel size and the bitmap is drawn at the origin, so it covers
        // the whole single page. The stream is closed by use before the document itself is closed.
        fos.use { document.writeTo(it) }

        // Close the document
        document.close()
    }

    // Nombre del fichero asociado a una uri
    fun getFileName(context: Context, uri: Uri): String {
        // Content URIs are asked for their display name. Any other URI, or a content query with no
        // first row, falls back to the last path segment: a path ending in /music/song.pdf gives
        // song.pdf.
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, null, null, null, null).use { cursor ->
                if (cursor!!.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            }
        }
        return uri.path!!.substring(uri.path!!.lastIndexOf('/') + 1)
    }

    /**
     * Replaces the stored rows of the current repertoire with the adapter rows, in adapter order,
     * each with a new codpar above the current table maximum.
     */
    fun saveScoresToDatabase() {
        val admin = DatabaseHelper(this@SegundoActivity, "administracion", null, AppState.version)
        val db = admin.getWritableDatabase()

        // Borramos la información de control asociada a cada partitura
        val i = PreferenceState.repertoireId
        // All rows for this codrep are removed first, then rewritten from the adapter items. Any
        // score not in PreferenceState.scoreAdapter.users is gone from the table after this.
        db.delete("partitura", "codrep=$i", null)

        // Insertamos todos los registros
        var sum = 0
        // One ContentValues is reused for every insert. Each insert puts all six columns, so no
        // value carries over from the previous row.
        val registro2 = ContentValues()
        val fila2: Cursor
        // The maximum is taken over every repertoire, so the new codes cannot collide with rows
        // that belong to other repertoires.
        val query2 = "select max(codpar) from partitura"
        fila2 = db.rawQuery(query2, null)
        val maxcodpar: Int = if (fila2.moveToFirst()) {
            fila2.getInt(0) + 1
        } else {
            fila2.getInt(0)
        }
        fila2.close()
        var valor = maxcodpar
        // Header rows have scoreId 0 and only increase sum. After the used header sum is 1, so the
        // scores that follow get usar 1; after the unused header sum is 2 and they get usar 0.
        // Example: rows [used, A, unused, B] store A with usar 1 and codpar max+1, and B with usar
        // 0 and codpar max+2.
        for (sheet in PreferenceState.scoreAdapter.users!!) {
            if (sheet.scoreId == 0) sum++
            if (sheet.scoreId != 0) {
                if (sum == 1) {
                    registro2.put("usar", 1)
                } else {
                    registro2.put("usar", 0)
                }
                registro2.put("codpar", valor)
                registro2.put("codrep", PreferenceState.repertoireId)
                registro2.put("partitura", sheet.title)
                registro2.put("urlfic", sheet.fileUrl)
                registro2.put("pagpdf", sheet.pageCount)

                valor += 1
                db.insert("partitura", null, registro2)
            }
        }

        // Cerramos la base de datos
        db.close()
        // Clearing the flag lets item taps open the viewer again. deleteUnusedFiles then checks
        // the old AppState.scores before loadPartituras replaces it with the stored rows.
        AppState.scoresChanged = false
        deleteUnusedFiles()
        loadPartituras(i)
    }

    /**
     * Reads the rows of repertoire i in the order the query returns them, stores them as
     * AppState.scores, shows the count in the title and rebuilds the adapter. With no rows the
     * count is 0 and the adapter holds only the two headers.
     */
    fun loadPartituras(i: Int) {
        val admin = DatabaseHelper(this@SegundoActivity, "administracion", null, AppState.version)
        val db = admin.getWritableDatabase()
        val partitura = ArrayList<Score>()

        // Leemos la información de control asociada a cada partitura del árbol
        val query = "select codpar,codrep,partitura,urlfic,usar,pagpdf from partitura where codrep=$i"

        val fila = db.rawQuery(query, null)
        if (fila.moveToFirst()) {
            do {
                val codigo = fila.getInt(0)
                val codrep = fila.getInt(1)
                val pieza = fila.getString(2)
                val urlfic = fila.getString(3)
                val usar = fila.getInt(4)
                val paginas = fila.getInt(5)

                val linea = Score(codigo, codrep, pieza, urlfic, usar, paginas)

                partitura.add(linea)
            } while (fila.moveToNext())
        }
        fila.close()

        // Cerramos la base de datos
        val texto = partitura.size.toString()
        val tv1 = findViewById<TextView>(R.id.textView2)
        // Shows the row count, for example "<repertoireName> (3)" for three rows.
        tv1.text = PreferenceState.repertoireName + " ($texto)"

        db.close()
        AppState.scores = partitura
        refreshAdapter()
    }

    fun refreshAdapter() {

        val rv = binding.recyclerView2
        rv.layoutManager = LinearLayoutManager(this)
        // A new swipe callback and ItemTouchHelper are made on each refresh, and the helper is
        // kept on the score adapter.
        val swipeHandler = SwipeActionCallback(PreferenceState.scoreAdapter, this)
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        // The previous helper is detached so that only the new callback handles swipes once it is
        // attached at the end of this method.
        PreferenceState.scoreAdapter.touchHelper?.attachToRecyclerView(null)
        PreferenceState.scoreAdapter.touchHelper = itemTouchHelper

        rv.adapter = PreferenceState.scoreAdapter

        // Builds the adapter rows. There is a "used" header first, the scores in AppState.scores
        // order, and an "unused" header placed before the first score whose inUse is 0. It is
        // appended at the end when no score has inUse 0. Headers carry scoreId and repertoireId
        // 0.
        val list = object : ArrayList<ScoreCopy>() {
            init {
                var noUsado = false
                val u1 = getString(R.string.UsarSi)
                val u0 = getString(R.string.UsarNo)
                add(ScoreCopy(0, 0,"", u1, 1,0))
                var i = 0
                for (sheet in AppState.scores) {
                    val valor = AppState.scores[i].inUse
                    // Example: scores with inUse 1, 0, 0 give the rows used header, first score,
                    // unused header, second score, third score.
                    if (valor == 0 && noUsado == false) {
                        add(ScoreCopy(0, 0,"", u0, 0,0))
                        noUsado = true
                    }
                    add(
                        ScoreCopy(
                            AppState.scores[i].scoreId,
                            AppState.scores[i].repertoireId,
                            AppState.scores[i].title,
                            AppState.scores[i].fileUrl,
                            valor,
                            sheet.pageCount
                        )
                    )
                    i++
                }
                if (noUsado == false) add(ScoreCopy(0, 0, "", u0, 0, 0))
            }
        }

        PreferenceState.scoreAdapter.users = list
        itemTouchHelper.attachToRecyclerView(rv)

    }

    // Añadir página en blanco
    fun addBlankSheet() {
        // saveBitmapAsPdf reads ImageCache.image, so the drawable has to be decoded into it first.
        ImageCache.image = BitmapFactory.decodeResource(resources, R.drawable.partiturab)
        val tipo = Environment.DIRECTORY_PICTURES
        val directorio = getExternalFilesDir(tipo).toString()
        val fecha = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The name has no extension. It serves both as the score title and as the file name inside
        // Pictures.
        val nombre = "Repertor_b_$fecha"
        val dirfic = "$directorio/$nombre"
        saveBitmapAsPdf(dirfic)
        // pageCount 1 marks the entry as a one-page PDF. The index is the number of leading in-use
        // scores, so with inUse 1, 1, 0 the new score goes to index 2, the end of the used group.
        AppState.scores.add(AppState.scores.takeWhile { it.inUse != 0 }.size, Score(100, PreferenceState.repertoireId, nombre, dirfic, 1, 1))
        refreshAdapter()
        saveScoresToDatabase()
        loadPartituras(PreferenceState.repertoireId)
    }

    // Añadir página tipo pentagrama 1
    fun addPentagram1() {
        // Same steps as addBlankSheet, with another drawable and the Repertor_p1_ prefix.
        ImageCache.image = BitmapFactory.decodeResource(resources, R.drawable.pentagrama1)
        val tipo = Environment.DIRECTORY_PICTURES
        val directorio = getExternalFilesDir(tipo).toString()
        val fecha = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val nombre = "Repertor_p1_$fecha"
        val dirfic = "$directorio/$nombre"
        saveBitmapAsPdf(dirfic)
        AppState.scores.add(AppState.scores.takeWhile { it.inUse != 0 }.size, Score(100, PreferenceState.repertoireId, nombre, dirfic, 1, 1))
        refreshAdapter()
        saveScoresToDatabase()
        loadPartituras(PreferenceState.repertoireId)
    }

    // Añadir página tipo pentagrama 2
    fun addPentagram2() {
        // Same steps as addBlankSheet, with another drawable and the Repertor_p2_ prefix.
        ImageCache.image = BitmapFactory.decodeResource(resources, R.drawable.pentagrama2)
        val tipo = Environment.DIRECTORY_PICTURES
        val directorio = getExternalFilesDir(tipo).toString()
        val fecha = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val nombre = "Repertor_p2_$fecha"
        val dirfic = "$directorio/$nombre"
        saveBitmapAsPdf(dirfic)
        AppState.scores.add(AppState.scores.takeWhile { it.inUse != 0 }.size, Score(100, PreferenceState.repertoireId, nombre, dirfic, 1, 1))
        refreshAdapter()
        saveScoresToDatabase()
        loadPartituras(PreferenceState.repertoireId)
    }

    /**
     * The index sent is the adapter position, headers included, so the first score of the used
     * group arrives as 1.
     */
    public fun openViewer(i: Int) {
        val intento = Intent(this@SegundoActivity, Ver_partitura::class.java)
        intento.putExtra("indice",i)
        startActivity(intento)
    }

    //==================================================
    //   RESULTADO DE LA ACTIVIDAD
    //==================================================

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled pickers and cancelled captures stop here, so the camera toast further down
        // shows only for other non-OK result codes.
        if (resultCode == RESULT_CANCELED) return
        var npage = 0
        // 100 is the scoreId given to imported scores. It must be non-zero, because
        // saveScoresToDatabase skips rows with scoreId 0 as headers.
        var interno = 100
        if (requestCode == 1 && resultCode == RESULT_OK) {

            // Estamos de regreso proveniente de importar
            if (intent?.clipData != null) {

                // Importamos más de un fichero
                doAsync {
                    // Page counting and copying run on a background thread; text updates and list
                    // changes are posted back to the main thread with uiThread.
                    val nfic = intent.clipData!!.itemCount
                    var nproc = 1
                    val msg = getString(R.string.proceso)
                    for (n in 0 until intent.clipData!!.itemCount) {
                        uiThread {
                            binding.textView2.text = msg + " --> " + (n + 1) + "/" + nfic
                        }
                        val uri = intent.clipData!!.getItemAt(n).uri
                        uiThread {
                            binding.textView2.text = msg + " --> " + (n + 1) + "/" + nfic
                        }
                        val ficori: String = getFileName(AppState.context, uri)
                        // The last three characters serve as the extension. "Song.PDF" gives
                        // "PDF", which matches because the comparison ignores case.
                        val extension =
                            ficori.substring(ficori.length - 3, ficori.length)
                        // A PDF's page count is read with PdfBox from a separate stream. Any other
                        // file gets 0, which also sends its copy to Pictures.
                        if (extension.equals("pdf", true)) {
                            val renderer =
                                PDDocument.load(contentResolver.openInputStream(uri))
                            npage = renderer.numberOfPages
                            renderer.close()
                        } else npage = 0
                        val fichero = copyUriToFile(ficori, uri, npage)
                        val nueva =
                            Score(
                                interno,
                                PreferenceState.repertoireId,
                                ficori,
                                fichero,
                                1,
                                npage
                            )
                        // Posted to the main thread in loop order, so every add comes before the
                        // save block that is posted after the loop.
                        uiThread { AppState.scores.add(AppState.scores.takeWhile { it.inUse != 0 }.size, nueva) }
                        nproc++
                    }

                    // Salvamos la información a la base de datos
                    uiThread {
                        // refreshAdapter has to run before saveScoresToDatabase, because the save
                        // reads PreferenceState.scoreAdapter.users, which refreshAdapter rebuilds from
                        // AppState.scores. loadPartituras then replaces the placeholder id 100
                        // with the codpar stored in the table.
                        refreshAdapter()
                        saveScoresToDatabase()
                        loadPartituras(PreferenceState.repertoireId)
                    }

                }
            } else {

                // Importamos un único fichero
                doAsync {
                    val fichero = intent!!.data
                    uiThread {
                        val msg = getString(R.string.proceso)
                        binding.textView2.text = msg + " --> 1/1"
                    }
                    // The single pick goes through the same name, page count and copy steps as
                    // each item of a multiple selection.
                    val ficori: String = getFileName(AppState.context, fichero as Uri)
                    val extension = ficori.substring(ficori.length - 3, ficori.length)
                    if (extension.equals("pdf", true)) {
                        val renderer =
                            PDDocument.load(contentResolver.openInputStream(fichero))
                        npage = renderer.numberOfPages
                        renderer.close()
                    } else npage = 0
                    val destino = copyUriToFile(ficori, fichero, npage)
                    val nueva =
                        Score(
                            interno, PreferenceState.repertoireId,
                            ficori, destino, 1, npage
                        )

                    // The add is posted before the refresh and save block, so the new score is in
                    // AppState.scores when the adapter is rebuilt.
                    uiThread { AppState.scores.add(AppState.scores.takeWhile { it.inUse != 0 }.size, nueva) }
                    uiThread {
                        refreshAdapter()
                        saveScoresToDatabase()
                        loadPartituras(PreferenceState.repertoireId)
                    }
                }
            }
        }

        if (requestCode == 2) {

            // Foto capturada con la cámara
            if (resultCode == RESULT_OK) {

                // Preparamos el directorio destino
                val tipo = Environment.DIRECTORY_PICTURES
                val directorio: String = getExternalFilesDir(tipo).toString()
                // The result intent is not read. The destination URI saved in onCameraClick is
                // taken back from PreferenceState instead.
                val fichero =
                    Uri.parse(PreferenceState.photoUri)
                val ficherosinruta: String = getFileName(AppState.context, fichero)
                // The stored path joins the app's Pictures directory with the display name that
                // the FileProvider reports for the URI.
                val ficherodestino = "$directorio/$ficherosinruta"
                val nombre = PreferenceState.photoName
                // Id 102 is non-zero, so the save keeps the row. pageCount 0 marks the entry as an
                // image, and the title is PreferenceState.photoName.
                AppState.scores.add(AppState.scores.takeWhile { it.inUse != 0 }.size,
                    Score(
                        102, PreferenceState.repertoireId,
                        nombre, ficherodestino, 1, 0
                    )
                )
                refreshAdapter()
                saveScoresToDatabase()
                loadPartituras(PreferenceState.repertoireId)
            } else {
                val msg = getString(R.string.SegundoActivityMensaje1)
                val toast = Toast.makeText(this@SegundoActivity, msg, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    //==================================================
    //   CICLO DE VIDA DE LA ACTIVIDAD
    //==================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySegundoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //============================================
        // Inicialización de la publicidad
        //============================================
        mAdView = binding.adView

        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)


        //============================================
        //  Inicialización de variables
        //============================================

        val rv = binding.recyclerView2
        // refreshAdapter, which loadPartituras calls just below, replaces this layout manager with
        // a default vertical one.
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Captured once. The revert button reloads this value even if PreferenceState.repertoireId
        // changes later.
        val indice = PreferenceState.repertoireId

        // Asignamos listeners a los objetos
        val activity = this
        binding.idGraba.setOnClickListener { view -> onSaveClick(activity, view) }
        binding.agregarPartitura.setOnClickListener { view -> onAddFileClick(activity, view) }
        binding.imageButton.setOnClickListener { view -> onCameraClick(activity, view) }
        binding.imageButton6.setOnClickListener { view -> onExitClick(activity, view) }

        // The list is filled before the item click listener is attached, so the first taps already
        // see the adapter rows.
        loadPartituras(indice)

        //============================================
        //  Fragmento inicial
        //============================================

        addOnItemClickListener(binding.recyclerView2, object : OnItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                // While scoresChanged is set, taps only show the pending-changes notice and never open
                // the viewer.
                if (AppState.scoresChanged) {
                    val msg = getString(R.string.CambiosPendientes)
                    this@SegundoActivity.alert(msg) {
                        positiveButton("OK") {
                            }
                    }.show()
                }
                else {
                    val lista: List<ScoreCopy> = PreferenceState.scoreAdapter.users!!
                    // Header rows carry repertoireId 0 and taps on them are ignored. For a score
                    // the shared page index is reset so the viewer starts at page 0.
                    if (lista[position].repertoireId != 0) {
                        AppState.currentPage = 0
                        openViewer(position)
                    }
                }
            }
        })

        //============================================
        //  Listeners de los botones en el fragmento inicial
        //============================================

        binding.imageBotonRevertir2.setOnClickListener { view -> onRevertClick(activity, indice, view) }

    }

    // Activación del menú de navegación

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu2, menu)
        return true

    }

    /**
     * Returns true for the four items handled here; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        when (item.itemId) {
            R.id.blanco -> addBlankSheet()
            R.id.pentagrama1 -> addPentagram1()
            R.id.pentagrama2 -> addPentagram2()
            R.id.borrarpartituras -> showDeleteAllAlert()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // reloadPending is a one-shot flag. It is cleared before the reload, so each request
        // rebuilds the list once when the activity comes back to the foreground.
        if (AppState.reloadPending == true) {
            AppState.reloadPending = false
            loadPartituras(PreferenceState.repertoireId)
        }
    }
}
