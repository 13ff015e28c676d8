/*
 * Shows score entries from PreferenceState.scoreAdapter.users full screen, one page at a time:
 * either as an image loaded with Picasso or as one page of a PDF in a PDFView. The position lives
 * in the shared AppState: selectedPosition picks the entry and currentPage picks the page within
 * it. onCreate sets both from the "indice" extra and then draws the entry. After that, the two
 * buttons and the D-pad call advance or retreat, which change the counters and call showPage.
 * Entries with repertoireId 0 act as bounds that navigation will not step onto.
 */
package com.drabefen.tux.repertor

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.repertoire.AppState
import app.repertoire.PreferenceState
import com.github.barteksc.pdfviewer.PDFView
import com.squareup.picasso.Picasso
import java.io.File

class Ver_partitura : AppCompatActivity() {

    private fun onPreviousClick(botonAtras: Button, botonAvanza: Button, view: View?) {
        retreat()
        botonAtras.setBackgroundColor(Color.TRANSPARENT)
                    botonAvanza.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun onNextClick(botonAtras: Button, botonAvanza: Button, view: View?) {
        advance()
        botonAtras.setBackgroundColor(Color.TRANSPARENT)
        botonAvanza.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Only ACTION_DOWN is acted on, so one key press moves one page and not two. Returning true
     * consumes DPAD_DOWN and DPAD_UP; any other key returns false and gets normal handling.
     */
    private fun onKeyNavigate(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            advance()
            return true
        }
        if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
            retreat()
            return true
        }
        return false
    }

    // Goes to the next page of the current score, or on to the next score once its pages are done
    fun advance(){
        // AppState.selectedPosition is used as an index into the score copies, and currentPage is
        // the page within that entry. An entry with pageCount 0 is a single image.
        val c = PreferenceState.scoreAdapter.users!![AppState.selectedPosition].pageCount
        // pageCount 0 marks an image entry, which has a single page, so advancing moves straight
        // to the next entry.
        if (c == 0){
            AppState.selectedPosition++
            if ((PreferenceState.scoreAdapter.users!!.getOrNull(AppState.selectedPosition)?.repertoireId ?: 0) == 0){
                AppState.selectedPosition--
                return}
        }
        else {
            // For example, with pageCount 3 and currentPage 2, the page becomes 3, which equals c,
            // so the next entry opens at page 0. If there is no next entry, both counters go back
            // and page 2 stays on screen.
            AppState.currentPage++
            if (AppState.currentPage == c){
                AppState.selectedPosition++
                if ((PreferenceState.scoreAdapter.users!!.getOrNull(AppState.selectedPosition)?.repertoireId ?: 0) == 0){
                    AppState.selectedPosition--
                    AppState.currentPage--
                    return}
                AppState.currentPage = 0
            }
        }
        showPage(AppState.selectedPosition)
    }

    // Goes to the previous page, or back to the last page of the previous score
    fun retreat(){
        if (PreferenceState.scoreAdapter.users!![AppState.selectedPosition].pageCount == 0){
            AppState.selectedPosition--
            if (PreferenceState.scoreAdapter.users!![AppState.selectedPosition].repertoireId == 0){
                AppState.selectedPosition++
                return}
            // Retreat lands on the last page of the previous entry. If that entry is an image,
            // this gives -1, and showImage then resets it to 0.
            AppState.currentPage = PreferenceState.scoreAdapter.users!![AppState.selectedPosition].pageCount - 1
        }
        else {
            AppState.currentPage--
            if (AppState.currentPage == -1){
                AppState.selectedPosition--
                if (PreferenceState.scoreAdapter.users!![AppState.selectedPosition].repertoireId == 0){
                    AppState.selectedPosition++
                    AppState.currentPage++
                    return}
                AppState.currentPage = PreferenceState.scoreAdapter.users!![AppState.selectedPosition].pageCount - 1
            }
        }
        showPage(AppState.selectedPosition)
    }

    fun hideViews(){
        val image =  findViewById<ImageView>(R.id.image)
        val pdfView = findViewById<PDFView>(R.id.pdfView)
        pdfView.visibility = View.INVISIBLE
        image.visibility = View.INVISIBLE
    }

    /**
     * page is an index into users, not a PDF page. An index at or beyond size draws nothing.
     */
    fun showPage(page: Int){
        if (page < PreferenceState.scoreAdapter.users!!.size){
            val urlfic = PreferenceState.scoreAdapter.users!![page].fileUrl
            val pages = PreferenceState.scoreAdapter.users!![page].pageCount
            if (pages == 0)
                showImage(urlfic)
            else
                showPdf(urlfic, AppState.currentPage)
        }
    }

    fun showImage(urlfic: String){
        // Image entries always count as page 0, which advance and retreat rely on.
        AppState.currentPage = 0
        val image =  findViewById<ImageView>(R.id.image)
        val pdfView = findViewById<PDFView>(R.id.pdfView)
        pdfView.visibility = View.INVISIBLE
        image.visibility = View.VISIBLE
        val displayMetrics = resources.displayMetrics
        val h = displayMetrics.heightPixels
        val w = displayMetrics.widthPixels
        // The view is sized to the full display, and Picasso resizes and centre-crops to the same
        // w by h, so the image fills the screen and any overflow is cut off.
        image.layoutParams.height = h
        image.layoutParams.width = w
        // A string whose first character is "c" is parsed as a Uri; any other string is opened as
        // a File path.
        val subs = urlfic.substring(0, 1)
        if (subs == "c") {
            val uri = Uri.parse(urlfic)
            Picasso.get().load(uri).resize(w, h).centerCrop().into(image)
        }
        else {
            Picasso.get().load(File(urlfic)).resize(w, h).centerCrop().into(image)
            System.out.println(urlfic)
        }
        image.bringToFront()
    }

    fun showPdf(urlfic: String, page: Int){
        val image =  findViewById<ImageView>(R.id.image)
        val pdfView = findViewById<PDFView>(R.id.pdfView)
        image.visibility = View.INVISIBLE
        pdfView.visibility = View.VISIBLE
        // The same Uri-or-File rule applies here. pages(page) loads only that one page, so moving
        // between pages happens through advance or retreat reloading the view.
        val subs = urlfic.substring(0, 1)
        (if (subs == "c")
            pdfView.fromUri(Uri.parse(urlfic))
        else pdfView.fromFile(File(urlfic))).pages(page).enableSwipe(true)
            .swipeHorizontal(false).enableDoubletap(true).defaultPage(page)
            .enableAnnotationRendering(false).password(null).scrollHandle(null)
            .enableAntialiasing(true).spacing(0).load()
        pdfView.bringToFront()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature has to run before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }

        setContentView(R.layout.activity_ver_partitura)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The activity needs an extras bundle; "indice" gives the index of the entry to show
        // first.
        val extras: Bundle = intent.extras!!
        AppState.selectedPosition = extras.getInt("indice")
        AppState.currentPage = 0

        // Both views are hidden first, so only the view that showPage makes visible appears.
        hideViews()
        showPage(AppState.selectedPosition)

        val botonAtras = findViewById<Button>(R.id.atras)
        botonAtras.setBackgroundColor(Color.TRANSPARENT)
        val botonAvanza = findViewById<Button>(R.id.avanza)
        botonAvanza.setBackgroundColor(Color.TRANSPARENT)

        botonAtras.setOnClickListener { view -> onPreviousClick(botonAtras, botonAvanza, view) }

        botonAvanza.setOnClickListener { view -> onNextClick(botonAtras, botonAvanza, view) }

        // The key listener is attached only to the back button, so D-pad navigation works while
        // that button has focus.
        botonAtras.setOnKeyListener { v, keyCode, event -> onKeyNavigate(v, keyCode, event) }
    }
}
