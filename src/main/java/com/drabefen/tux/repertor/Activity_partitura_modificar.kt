/*
 * Lets the user view and rename one score picked from the shared list
 * PreferenceState.scoreAdapter.users, using the position sent in the "indice" extra. onCreate
 * reads that entry's title, repertoire id, file path and page count, and loads the repertoire text
 * from the database. It then shows either one PDF page at a time or a single image preview when
 * the page count is zero. Saving writes the new title to the partitura table and to the matching
 * entry in AppState.scores, then closes the screen. The editor button hands the index and current
 * page to the dibuja activity, and onResume redraws on return.
 */
package com.drabefen.tux.repertor

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.squareup.picasso.Picasso
import com.squareup.picasso.MemoryPolicy
import app.ui.binding.PartituraBinding
import app.repertoire.AppState
import app.repertoire.DatabaseHelper
import app.repertoire.FeatureFlags
import app.repertoire.PreferenceState
import java.io.File

class Activity_partitura_modificar : AppCompatActivity() {

    //Guarda el número de página actual
    private var currentPage = 0

    //Guarda el número total de páginas
    private var totalPages = 0

    //Path del fichero
    private var filePath = ""

    private lateinit var binding: PartituraBinding
    lateinit  var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PartituraBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Load an ad into the banner
        mAdView = findViewById(R.id.adViewActivityPartitura)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        val bundle = intent.extras
        // The intent must carry extras, or the !! throws. A missing "indice" key gives getInt's
        // default of 0, which is the first list entry.
        val i = bundle!!.getInt("indice")

        //Inicializa el numero de página actual
        currentPage=0

        if (i>=0)
        {
            // Fills the two text fields from the entry: the repertoire text looked up by its id,
            // and the score title.
            val codrep = PreferenceState.scoreAdapter.users!![i].repertoireId
            val nompar = PreferenceState.scoreAdapter.users!![i].title
            val repert = queryRepertText(codrep)
            binding.editPartTextView.setText(repert)
            binding.repertoireEditText.setText(nompar)
        }

        val rutaCompleta = PreferenceState.scoreAdapter.users!![i].fileUrl.toString()
        val dirfic = File(rutaCompleta)
        filePath = PreferenceState.scoreAdapter.users!![i].fileUrl.toString()
        val pdfView = findViewById<PDFView>(R.id.pdfView2)
        val pagesTextView = findViewById<TextView>(R.id.textViewPaginas)

        //Botones de navegación
        val buttonGoPrevious = findViewById<ImageButton>(R.id.imageButtonPagAnterior)
        buttonGoPrevious.setOnClickListener{
            goPreviousPage(dirfic, it)
        }

        val buttonGoNext = findViewById<ImageButton>(R.id.imageButtonPagSig)
        buttonGoNext.setOnClickListener{
            goNextPage(dirfic, it)
        }

        //Botón de guardado
        val buttonGrabarRepe = findViewById<ImageButton>(R.id.ButtonGrabRep)    //Botón guardado
        buttonGrabarRepe.setOnClickListener {
            saveRepert(i, it)
        }

        val buttonCancelar = findViewById<ImageButton>(R.id.imageButton3)   //Botón de cancelar
        buttonCancelar.setOnClickListener{
            closeActivity(it)
        }

        totalPages = PreferenceState.scoreAdapter.users!![i].pageCount

        //Muestra el fichero PDF en el lienzo
        val buttonModificarPartitura = findViewById<Button>(R.id.buttonModificaPartitura)
        buttonModificarPartitura.setOnClickListener {
            openEditor(i, it)
        }

        // A page count of zero switches to image mode. The PDF view and paging buttons are hidden,
        // and Picasso draws the file center-cropped to 200 by 300 pixels.
        if (totalPages==0){
            binding.previewImageView.visibility = View.VISIBLE
            pdfView.visibility = View.INVISIBLE
            buttonGoPrevious.visibility = View.INVISIBLE
            buttonGoNext.visibility = View.INVISIBLE
            val imageView = findViewById<ImageView>(R.id.imageViewPreview)
            Picasso.get().load(dirfic)
                .resize(200,300)
                .centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView)
            pagesTextView.visibility = View.INVISIBLE
        } else {
            pdfView.visibility = View.VISIBLE
            buttonGoPrevious.visibility = View.VISIBLE
            buttonGoNext.visibility = View.VISIBLE
            showPage(dirfic, currentPage, totalPages)

            val cadena = "1/ $totalPages"
            pagesTextView.visibility = View.VISIBLE
            pagesTextView.text = cadena
        }
    }

    private fun goPreviousPage(dirfic: File, v: View){
        // Steps back one page. At the first page the index would drop to -1, so it is reset to 0
        // and nothing is redrawn.
        currentPage -= 1
        if (currentPage < 0){
            currentPage = 0
        } else {
            showPage(dirfic, currentPage, totalPages)
        }
    }

    private fun goNextPage(dirfic: File, v: View){
        // Example with 3 pages: from index 2 the step gives 3, which exceeds 2, so it is undone
        // and the page stays as it is.
        currentPage += 1
        if (currentPage > totalPages-1) {
            currentPage -= 1
        } else {
            showPage(dirfic, currentPage, totalPages)
        }
    }

    private fun saveRepert(i: Int, v: View){

        val admin = DatabaseHelper(this, "administracion", null, AppState.version)
        val bd = admin.writableDatabase

        val registro = ContentValues()

        val repertor = findViewById<EditText>(R.id.cRepert2)  //campo repertorio partitura
        val repe = repertor.text.toString()
        registro.put("partitura", repe)

        // The row to change is chosen by the score id of the entry at index i, not by the index
        // itself. If no entry in AppState.scores has that id, the ?. leaves the in-memory list
        // unchanged.
        val codpar = PreferenceState.scoreAdapter.users!![i].scoreId
        AppState.scores.find { it.scoreId == codpar }?.title=repe
        bd.update("partitura", registro, "codpar=$codpar", null)
        bd.close()

        // Raises the global AppState.reloadPending flag after the database write and before the
        // screen closes.
        AppState.reloadPending=true

        finish()

    }

    private fun closeActivity(v : View){

        finish()

    }

    private fun openEditor(i: Int, v: View){
        // The checkbox state is stored globally before the editor opens, so the editor can read
        // it.
        FeatureFlags.pageAsSticker = binding.checkBox.isChecked

        // The editor gets the list index plus the zero-based page and the total, so it can open
        // the same page.
        val intent = Intent(this, dibuja::class.java)
        intent.putExtra("indice", i)
        intent.putExtra("pagina", currentPage)
        intent.putExtra("totalPagina", totalPages)
        startActivity(intent)
    }

    fun queryRepertText(codrep: Int): String {
        val retorno: String
        val admin = DatabaseHelper(this, "administracion", null, AppState.version)
        val bd = admin.writableDatabase

        // codrep is inserted directly into the SQL text, and only the first matching row is read.
        val fila = bd.rawQuery("select repert from repertor where codigo=$codrep",null)

        if (fila.moveToFirst()) {
            retorno = fila.getString(0)
        } else {
            // With no matching row, a fixed Spanish message is returned in place of repertoire
            // text.
            retorno = "No hay información"
        }
        fila.close()
        bd.close()
        return retorno
    }


    /**
     * Loads only the requested page of the file into the PDF view and sets the label to index plus
     * one over the total; for example, index 0 of 5 reads "1 / 5". The parameters shadow the
     * fields of the same names.
     */
    fun showPage(dirfic: File, currentPage: Int, totalPages: Int){
        val cadena = "${currentPage+1} / $totalPages"
        binding.pagesTextView.text = cadena

        binding.pdfView.fromFile(dirfic)
            .pages(currentPage)
            .enableSwipe(true)
            .swipeHorizontal(true)
            .enableDoubletap(true)
            .defaultPage(currentPage)
            .enableAnnotationRendering(false)
            .password(null)
            .scrollHandle(null)
            .enableAntialiasing(true)
            .spacing(0)

            .load()
    }

    /**
     * Also runs right after onCreate, so the first page or preview is drawn a second time. On
     * return from the editor, it redraws from the stored page index and file path.
     */
    override fun onResume() {
        super.onResume()

        val dirfic = File(filePath)

        val pdfView = findViewById<PDFView>(R.id.pdfView2)
        val imageView = findViewById<ImageView>(R.id.imageViewPreview)
        val buttonGoPrevious = findViewById<ImageButton>(R.id.imageButtonPagAnterior)
        val buttonGoNext = findViewById<ImageButton>(R.id.imageButtonPagSig)

        if (totalPages > 0) {
            showPage(dirfic, currentPage, totalPages)
        } else {
            imageView.visibility = View.VISIBLE
            pdfView.visibility = View.INVISIBLE
            buttonGoPrevious.visibility = View.INVISIBLE
            buttonGoNext.visibility = View.INVISIBLE

            // NO_CACHE makes Picasso skip its memory cache, so an earlier decoded image is not
            // reused and the file is decoded again each time this runs.
            Picasso.get().load(dirfic)
                .resize(200,300)
                .centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView)

        }

    }

}
