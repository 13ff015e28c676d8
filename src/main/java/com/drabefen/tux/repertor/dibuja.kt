/*
 * Lets the user draw, write text and place music-symbol stickers over one page of a stored score,
 * then writes the result back over the score file. onCreate finds the score at
 * AppState.selectedPosition in PreferenceState.scoreAdapter.users and renders either the chosen
 * PDF page or the decoded image into ImageCache.image. It then wires the buttons to
 * CanvasEditorView calls. Colour picks and the width seek bar pass through updatePaint, so the
 * editor gets colour and width together. totalPages decides whether loading and saving take the
 * PDF path or the image path, and saveToFile runs only after the user confirms in a dialog.
 */
package com.drabefen.tux.repertor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import app.repertoire.AppState
import app.repertoire.FeatureFlags
import app.repertoire.ImageCache
import app.repertoire.PreferenceState
import app.ui.binding.DibujaBinding
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The lateinit binding and canvasEditor are set at the start of onCreate, and nothing may touch
 * them before that; the other fields hold the editing state for this one page.
 */
class dibuja : AppCompatActivity() {
    private lateinit var binding: DibujaBinding
    private lateinit var canvasEditor: CanvasEditorView

    /**
     * Zero-based page of the PDF being edited, from the "pagina" extra; saveToFile puts the
     * editor's bitmap in place of this page only.
     */
    private var pageIndex = 0
    /**
     * Comes from the "totalPagina" extra: any value above 0 treats the score as a PDF, 0 or less
     * as an image file. saveToFile sizes the rebuilt PDF from the score's pageCount, not from this
     * value.
     */
    private var totalPages = 0
    /**
     * During a PDF save this holds the render of each untouched page in turn; in the image path
     * onCreate sets it to a scaled copy of the picture.
     */
    private var backgroundBitmap: Bitmap? = null
    /**
     * 1 means the toolbar controls are shown and 0 that they are hidden; only toggleToolbar flips
     * it.
     */
    private var toolMode = 1
    /**
     * Kept here as well as in the editor, so width changes and text stickers reuse the last picked
     * colour.
     */
    private var paintColor = Color.BLACK
    private var strokeWidth = 10f // Inicializado con el valor por defecto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = DibujaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        canvasEditor = binding.canvasEditor

        // The !! throws at once if the activity starts with no extras; keys missing from the
        // bundle read as 0 through getInt.
        val bundle = intent.extras!!
        // AppState.selectedPosition holds the "indice" extra, which is used as the position in
        // the score list. saveToFile reads it again to find the same score.
        AppState.selectedPosition = bundle.getInt("indice")
        pageIndex = bundle.getInt("pagina")
        totalPages = bundle.getInt("totalPagina")
        
        // Throws if the adapter's list is null, and the lookup throws if the stored position is
        // outside the list.
        val lista = PreferenceState.scoreAdapter.users!!
        val partitura = lista[AppState.selectedPosition]
        val dirfic = partitura.fileUrl.toString()
        // The screen size in pixels sets the size of every PDF page render, both here and in
        // saveToFile, which receives these same values.
        val imageWidth = resources.displayMetrics.widthPixels
        val imageHeight = resources.displayMetrics.heightPixels

        // Used only to scale an image file. For example, a 2000x1000 picture on a display 1080
        // wide becomes 1080x540.
        val display = windowManager.defaultDisplay
        val measuredWidth = display.width.toFloat()
        val measuredHeight = display.height.toFloat()

        // PDF path: the page is rendered with no transform into a bitmap the size of the screen,
        // so PdfRenderer stretches the page to fill it whatever its proportions. PdfRenderer needs
        // an ARGB_8888 destination bitmap, and closing the renderer also closes the descriptor
        // handed to it.
        if (totalPages > 0) {
            val parcelFileDescriptor = ParcelFileDescriptor.open(File(dirfic), ParcelFileDescriptor.MODE_READ_ONLY)
            val pdfRenderer = PdfRenderer(parcelFileDescriptor)
            val rendererPage = pdfRenderer.openPage(pageIndex)
            ImageCache.image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
            rendererPage.render(ImageCache.image!!, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            rendererPage.close()
            pdfRenderer.close()
        } else {
            // Image path: decodeFile returns null when the file can't be decoded, and the copy
            // call below then throws.
            var bufferedBitmap = BitmapFactory.decodeFile(dirfic)
            
            // Both scaled bitmaps below are made from this mutable ARGB_8888 copy.
            bufferedBitmap = bufferedBitmap.copy(Bitmap.Config.ARGB_8888, true)
            
            // Two separate scaleBitmap calls mean ImageCache.image and backgroundBitmap are
            // distinct objects of the same size.
            ImageCache.image = scaleBitmap(bufferedBitmap, measuredWidth, measuredHeight)
            backgroundBitmap = scaleBitmap(bufferedBitmap, measuredWidth, measuredHeight)
        }
        
        // Every toolbar control starts visible, matching toolMode 1; the zoom button is hidden
        // again further down, and that later line wins.
        binding.color1Button.visibility = View.VISIBLE
        binding.color2Button.visibility = View.VISIBLE
        binding.color3Button.visibility = View.VISIBLE
        binding.color4Button.visibility = View.VISIBLE
        binding.color5Button.visibility = View.VISIBLE
        binding.color6View.visibility = View.VISIBLE
        binding.penWidthSeekBar.visibility = View.VISIBLE
        binding.penWidthTextView.visibility = View.VISIBLE
        binding.textButton.visibility = View.VISIBLE
        binding.zoomButton.visibility = View.VISIBLE
        binding.closeDrawingButton.visibility = View.VISIBLE
        binding.undoButton.visibility = View.VISIBLE

        // The floating action button toggles the toolbar, but it starts hidden and only
        // showTextInput makes it visible.
        findViewById<ImageButton>(R.id.floatingActionButton).setOnClickListener { toggleToolbar(it) }
        // The text box, its floating button and the accept button stay hidden until the text tool
        // is chosen.
        binding.textEditText.visibility = View.INVISIBLE
        binding.floatingActionButton.visibility = View.INVISIBLE
        binding.acceptButton.visibility = View.INVISIBLE
        
        // Undo and redo are handled entirely by CanvasEditorView; the activity keeps no history of
        // its own.
        findViewById<ImageButton>(R.id.imageButtonDeshacerGraf).setOnClickListener { onUndoClicked(it) }
        findViewById<ImageButton>(R.id.imageButtonRehacerGraf).setOnClickListener { onRedoClicked(it) }

        binding.textButton.setOnClickListener { showTextInput(it) }
        findViewById<ImageButton>(R.id.imageAceptar).setOnClickListener { confirmTextInput(it) }
        findViewById<ImageButton>(R.id.imageBorrarAnterior).setOnClickListener { clearTextInput(it) }
        binding.closeDrawingButton.setOnClickListener { closeEditor(it) }
        
        // Progress 0 is clamped to width 1, so the width passed on is never below 1; any other
        // value is used directly, so progress 25 gives 25f.
        binding.penWidthSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress < 1) {
                    strokeWidth = 1f
                    binding.penWidthTextView.text = "1"
                } else {
                    binding.penWidthTextView.text = progress.toString()
                    strokeWidth = progress.toFloat()
                }
                // Colour and width are both resent on every change, whether it comes from the user
                // or from code.
                updatePaint(paintColor, strokeWidth)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        
        // Each colour button stores its colour in paintColor and resends it with the current
        // width. color6View shows the goma drawable but selects white paint like any other colour.
        findViewById<Button>(R.id.color1).setOnClickListener { selectRed(it) }
        findViewById<Button>(R.id.color2).setOnClickListener { selectYellow(it) }
        findViewById<Button>(R.id.color3).setOnClickListener { selectGreen(it) }
        findViewById<Button>(R.id.color4).setOnClickListener { selectBlue(it) }
        findViewById<Button>(R.id.color5).setOnClickListener { selectBlack(it) }
        binding.color6View.setOnClickListener { selectWhite(it) }
        
        // The file path and screen size captured here are the values saveToFile later uses.
        findViewById<ImageButton>(R.id.imageButtonGrabaImagen).setOnClickListener {
            onSaveClicked(dirfic, imageWidth, imageHeight, it)
        }

        binding.color6View.setImageDrawable(resources.getDrawable(R.drawable.goma))

        // When FeatureFlags.pageAsSticker is set, the rendered page is added to the editor as a
        // bitmap sticker; otherwise onCreate does not pass the page to the editor itself.
        if (FeatureFlags.pageAsSticker) {
            canvasEditor.addBitmapSticker(ImageCache.image!!)
        }

        // Botón de lupa
        val botonLupa = binding.zoomButton
        // Red is the colour for magnifierOn true, but the flag starts false. The first tap sets it
        // true and the button stays red; only the second tap turns it grey.
        botonLupa.setBackgroundColor(Color.RED)
        botonLupa.visibility = View.INVISIBLE
        // The magnifier button starts hidden, with magnifierOn false.
        ImageCache.magnifierOn = false
        botonLupa.setOnClickListener { toggleMagnifier(botonLupa, it) }
    }

    /**
     * The single place that pushes paint settings to the editor; every colour button and the seek
     * bar call it with both values.
     */
    fun updatePaint(color: Int, width: Float) {
        canvasEditor.setPaintColor(color)
        canvasEditor.setStrokeWidth(width)
    }

    /**
     * Works out the new visibility from the old toolMode before flipping it: from 1 the controls
     * hide, from 0 they show. The text box and accept button are not in this set.
     */
    private fun toggleToolbar(v: View) {
        val newVisibility = if (toolMode == 0) View.VISIBLE else View.INVISIBLE
        toolMode = if (toolMode == 0) 1 else 0

        binding.color1Button.visibility = newVisibility
        binding.color2Button.visibility = newVisibility
        binding.color3Button.visibility = newVisibility
        binding.color4Button.visibility = newVisibility
        binding.color5Button.visibility = newVisibility
        binding.color6View.visibility = newVisibility
        binding.penWidthSeekBar.visibility = newVisibility
        binding.penWidthTextView.visibility = newVisibility
        binding.textButton.visibility = newVisibility
        binding.zoomButton.visibility = newVisibility
        binding.closeDrawingButton.visibility = newVisibility
        binding.undoButton.visibility = newVisibility
    }

    private fun onUndoClicked(v: View) {
        canvasEditor.undo()
    }

    private fun onRedoClicked(v: View) {
        canvasEditor.redo()
    }

    /**
     * Opens the text tool and focuses the box with an implicit keyboard request, which the system
     * may decline.
     */
    private fun showTextInput(v: View) {
        binding.textEditText.visibility = View.VISIBLE
        binding.floatingActionButton.visibility = View.VISIBLE
        binding.acceptButton.visibility = View.VISIBLE
        binding.textEditText.showKeyboard()
    }

    /**
     * Hides the text tool first. A sticker is added, in the current paintColor, only if the
     * trimmed text is not empty: "  p  " becomes "p", and spaces alone add nothing. The box keeps
     * its text for next time.
     */
    private fun confirmTextInput(v: View) {
        binding.textEditText.visibility = View.INVISIBLE
        binding.floatingActionButton.visibility = View.INVISIBLE
        binding.acceptButton.visibility = View.INVISIBLE

        val userText = binding.textEditText.text.toString().trim()
        if (userText.isNotEmpty()) {
            canvasEditor.addTextSticker(userText, paintColor, null)
        }
        binding.textEditText.hideKeyboard()
    }

    /**
     * Clears the box without closing the text tool or adding a sticker.
     */
    private fun clearTextInput(v: View) {
        binding.textEditText.setText("")
    }

    /**
     * Leaves without saving, so nothing drawn here is written back.
     */
    private fun closeEditor(v: View) {
        finish()
    }

    private fun selectRed(v: View) {
        paintColor = Color.RED
        updatePaint(paintColor, strokeWidth)
    }

    private fun selectYellow(v: View) {
        paintColor = Color.YELLOW
        updatePaint(paintColor, strokeWidth)
    }

    private fun selectGreen(v: View) {
        paintColor = Color.parseColor("#FF008000")
        updatePaint(paintColor, strokeWidth)
    }

    private fun selectBlue(v: View) {
        paintColor = Color.BLUE
        updatePaint(paintColor, strokeWidth)
    }

    private fun selectBlack(v: View) {
        paintColor = Color.BLACK
        updatePaint(paintColor, strokeWidth)
    }

    private fun selectWhite(v: View) {
        paintColor = Color.WHITE
        updatePaint(paintColor, strokeWidth)
    }

    /**
     * Asks for confirmation first. Only yes saves and closes; no just dismisses the dialog and
     * editing goes on.
     */
    private fun onSaveClicked(dirfic: String, imageWidth: Int, imageHeight: Int, v: View) {
        this.alert(getString(R.string.ModificaPartitura)) {
            title = ""
            positiveButton(android.R.string.yes) {
                saveToFile(dirfic, imageWidth, imageHeight)
                finish()
            }
            negativeButton(android.R.string.no) { }
        }.show()
    }

    private fun toggleMagnifier(botonLupa: ImageButton, v: View) {
        // The button is red while magnifierOn is true and light grey while it is false.
        ImageCache.magnifierOn = !ImageCache.magnifierOn
        val newColor = if (ImageCache.magnifierOn) Color.RED else Color.LTGRAY
        botonLupa.setBackgroundColor(newColor)
    }
    
    /**
     * Fills the options menu with the music-symbol entries that onOptionsItemSelected maps to
     * drawables.
     */
    override fun onCreateOptionsMenu(menuNotas: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_notas_musicales, menuNotas)
        return true
    }

    /**
     * Each known menu id decodes its matching drawable and adds it as a sticker. Unknown ids go to
     * the superclass, which returns its own result, and nothing is added.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val sticker = when (item.itemId) {
            R.id.adornos1 -> BitmapFactory.decodeResource(resources, R.drawable.adornos01)
            R.id.adornos2 -> BitmapFactory.decodeResource(resources, R.drawable.adornos02)
            R.id.adornos3 -> BitmapFactory.decodeResource(resources, R.drawable.adornos03)
            R.id.adornos4 -> BitmapFactory.decodeResource(resources, R.drawable.adornos04)
            R.id.adornos5 -> BitmapFactory.decodeResource(resources, R.drawable.adornos05)
            R.id.adornos6 -> BitmapFactory.decodeResource(resources, R.drawable.adornos06)
            R.id.alteraciones1 -> BitmapFactory.decodeResource(resources, R.drawable.alteraciones1)
            R.id.alteraciones2 -> BitmapFactory.decodeResource(resources, R.drawable.alteraciones2)
            R.id.alteraciones3 -> BitmapFactory.decodeResource(resources, R.drawable.alteraciones3)
            R.id.alteraciones4 -> BitmapFactory.decodeResource(resources, R.drawable.alteraciones4)
            R.id.articulaciones1 -> BitmapFactory.decodeResource(resources, R.drawable.articulaciones1)
            R.id.articulaciones2 -> BitmapFactory.decodeResource(resources, R.drawable.articulaciones2)
            R.id.articulaciones3 -> BitmapFactory.decodeResource(resources, R.drawable.articulaciones3)
            R.id.articulaciones4 -> BitmapFactory.decodeResource(resources, R.drawable.articulaciones4)
            R.id.articulaciones5 -> BitmapFactory.decodeResource(resources, R.drawable.articulaciones5)
            R.id.articulaciones6 -> BitmapFactory.decodeResource(resources, R.drawable.articulaciones6)
            R.id.articulaciones7 -> BitmapFactory.decodeResource(resources, R.drawable.articulaciones7)
            R.id.claves1 -> BitmapFactory.decodeResource(resources, R.drawable.claves1)
            R.id.claves2 -> BitmapFactory.decodeResource(resources, R.drawable.claves2)
            R.id.claves3 -> BitmapFactory.decodeResource(resources, R.drawable.claves3)
            R.id.claves4 -> BitmapFactory.decodeResource(resources, R.drawable.claves4)
            R.id.claves5 -> BitmapFactory.decodeResource(resources, R.drawable.claves5)
            R.id.claves6 -> BitmapFactory.decodeResource(resources, R.drawable.claves6)
            R.id.matices01 -> BitmapFactory.decodeResource(resources, R.drawable.matices01)
            R.id.matices02 -> BitmapFactory.decodeResource(resources, R.drawable.matices02)
            R.id.matices03 -> BitmapFactory.decodeResource(resources, R.drawable.matices03)
            R.id.matices04 -> BitmapFactory.decodeResource(resources, R.drawable.matices04)
            R.id.matices05 -> BitmapFactory.decodeResource(resources, R.drawable.matices05)
            R.id.matices06 -> BitmapFactory.decodeResource(resources, R.drawable.matices06)
            R.id.matices07 -> BitmapFactory.decodeResource(resources, R.drawable.matices07)
            R.id.matices08 -> BitmapFactory.decodeResource(resources, R.drawable.matices08)
            R.id.matices09 -> BitmapFactory.decodeResource(resources, R.drawable.matices09)
            R.id.matices10 -> BitmapFactory.decodeResource(resources, R.drawable.matices10)
            R.id.matices11 -> BitmapFactory.decodeResource(resources, R.drawable.matices11)
            R.id.matices12 -> BitmapFactory.decodeResource(resources, R.drawable.matices12)
            R.id.matices13 -> BitmapFactory.decodeResource(resources, R.drawable.matices13)
            R.id.matices14 -> BitmapFactory.decodeResource(resources, R.drawable.matices14)
            R.id.matices15 -> BitmapFactory.decodeResource(resources, R.drawable.matices15)
            R.id.notas01 -> BitmapFactory.decodeResource(resources, R.drawable.notas01)
            R.id.notas02 -> BitmapFactory.decodeResource(resources, R.drawable.notas02)
            R.id.notas03 -> BitmapFactory.decodeResource(resources, R.drawable.notas03)
            R.id.notas04 -> BitmapFactory.decodeResource(resources, R.drawable.notas04)
            R.id.notas05 -> BitmapFactory.decodeResource(resources, R.drawable.notas05)
            R.id.notas06 -> BitmapFactory.decodeResource(resources, R.drawable.notas06)
            R.id.notas07 -> BitmapFactory.decodeResource(resources, R.drawable.notas07)
            R.id.notas08 -> BitmapFactory.decodeResource(resources, R.drawable.notas08)
            R.id.notas09 -> BitmapFactory.decodeResource(resources, R.drawable.notas09)
            R.id.notas10 -> BitmapFactory.decodeResource(resources, R.drawable.notas10)
            R.id.notas11 -> BitmapFactory.decodeResource(resources, R.drawable.notas11)
            R.id.notas12 -> BitmapFactory.decodeResource(resources, R.drawable.notas12)
            R.id.notas13 -> BitmapFactory.decodeResource(resources, R.drawable.notas13)
            R.id.notas14 -> BitmapFactory.decodeResource(resources, R.drawable.notas14)
            R.id.notas15 -> BitmapFactory.decodeResource(resources, R.drawable.notas15)
            R.id.notas16 -> BitmapFactory.decodeResource(resources, R.drawable.notas16)
            R.id.notas17 -> BitmapFactory.decodeResource(resources, R.drawable.notas17)
            R.id.octavas1 -> BitmapFactory.decodeResource(resources, R.drawable.octavas1)
            R.id.octavas2 -> BitmapFactory.decodeResource(resources, R.drawable.octavas2)
            R.id.octavas3 -> BitmapFactory.decodeResource(resources, R.drawable.octavas3)
            R.id.octavas4 -> BitmapFactory.decodeResource(resources, R.drawable.octavas4)
            R.id.signos1 -> BitmapFactory.decodeResource(resources, R.drawable.signos1)
            R.id.signos2 -> BitmapFactory.decodeResource(resources, R.drawable.signos2)
            R.id.signos3 -> BitmapFactory.decodeResource(resources, R.drawable.signos3)
            R.id.signos4 -> BitmapFactory.decodeResource(resources, R.drawable.signos4)
            R.id.signos5 -> BitmapFactory.decodeResource(resources, R.drawable.signos5)
            R.id.signos6 -> BitmapFactory.decodeResource(resources, R.drawable.signos6)
            R.id.signos7 -> BitmapFactory.decodeResource(resources, R.drawable.signos7)
            R.id.signos8 -> BitmapFactory.decodeResource(resources, R.drawable.signos8)
            R.id.signos9 -> BitmapFactory.decodeResource(resources, R.drawable.signos9)
            R.id.silencios1 -> BitmapFactory.decodeResource(resources, R.drawable.silencios1)
            R.id.silencios2 -> BitmapFactory.decodeResource(resources, R.drawable.silencios2)
            R.id.silencios3 -> BitmapFactory.decodeResource(resources, R.drawable.silencios3)
            R.id.silencios4 -> BitmapFactory.decodeResource(resources, R.drawable.silencios4)
            R.id.silencios5 -> BitmapFactory.decodeResource(resources, R.drawable.silencios5)
            R.id.silencios6 -> BitmapFactory.decodeResource(resources, R.drawable.silencios6)
            R.id.silencios7 -> BitmapFactory.decodeResource(resources, R.drawable.silencios7)
            R.id.silencios8 -> BitmapFactory.decodeResource(resources, R.drawable.silencios8)
            R.id.silencios9 -> BitmapFactory.decodeResource(resources, R.drawable.silencios9)
            else -> return super.onOptionsItemSelected(item)
        }
        return loadBackground(sticker)
    }
    
    /**
     * Centres the symbol on the vacio drawable and adds the combined bitmap, so each symbol
     * sticker takes the base bitmap's size rather than the symbol's own. It always returns true,
     * marking the menu item handled.
     */
    fun loadBackground(bitmap1: Bitmap): Boolean {
        val bitmap2 = BitmapFactory.decodeResource(resources, R.drawable.vacio)
        val savedBitmap = overlayBitmaps(bitmap2, bitmap1)
        canvasEditor.addBitmapSticker(savedBitmap)
        return true
    }

    /**
     * Draws bitmap1 at the origin and overlayBitmap centred on it; the result has bitmap1's size
     * and config. A 200x100 base with a 50x40 overlay puts the overlay's corner at (75, 30). An
     * overlay larger than the base gets negative offsets and is cropped on each side.
     */
    fun overlayBitmaps(bitmap1: Bitmap, overlayBitmap: Bitmap): Bitmap {
        val bitmap1Width = bitmap1.width.toDouble()
        val bitmap1Height = bitmap1.height.toDouble()
        val bitmap2Width = overlayBitmap.width.toDouble()
        val bitmap2Height = overlayBitmap.height.toDouble()

        val overlapedBitmap = Bitmap.createBitmap(bitmap1Width.toInt(), bitmap1Height.toInt(), bitmap1.config)
        val canvas = Canvas(overlapedBitmap)
        
        canvas.drawBitmap(bitmap1, Matrix(), null)
        canvas.drawBitmap(overlayBitmap, (bitmap1Width * 0.5 - bitmap2Width * 0.5).toFloat(), (bitmap1Height * 0.5 - bitmap2Height * 0.5).toFloat(), null)
        
        return overlapedBitmap
    }

    /**
     * Writes the editor's bitmap back to the score. The PDF is rebuilt page by page in a new
     * PdfDocument, because that class only creates documents.
     */
    fun saveToFile(dirfic: String, imageWidth: Int, imageHeight: Int) {
        val bitmap = canvasEditor.getCanvasBitmap()

        if (totalPages > 0) {
            val pdf = PdfDocument()
            var paginas = 0
            val lista = PreferenceState.scoreAdapter.users!!
            val partitura = lista[AppState.selectedPosition]
            paginas = partitura.pageCount
            // One PageInfo is reused for every page, so every page takes the size of the edited
            // bitmap, including pages rendered from the file.
            val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, paginas).create()
            
            // The page equal to pageIndex gets the edited bitmap; every other page is rendered
            // from the file at screen size and drawn at the origin. For a 3-page score with
            // pageIndex 1, pages 0 and 2 come from the file and page 1 comes from the editor.
            for (i in 0 until paginas) {
                val page = pdf.startPage(pageInfo)
                if (i == pageIndex) {
                    page.canvas.drawBitmap(bitmap, 0f, 0f, null)
                    pdf.finishPage(page)
                } else {
                    // The file is reopened for each page because the renderer is closed again
                    // after every single page.
                    val parcelFileDescriptor = ParcelFileDescriptor.open(File(dirfic), ParcelFileDescriptor.MODE_READ_ONLY)
                    val pdfRenderer = PdfRenderer(parcelFileDescriptor)
                    val rendererPage = pdfRenderer.openPage(i)
                    backgroundBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
                    rendererPage.render(backgroundBitmap!!, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    rendererPage.close()
                    pdfRenderer.close()
                    page.canvas.drawBitmap(backgroundBitmap!!, 0f, 0f, null)
                    pdf.finishPage(page)
                }
            }
            // The PDF is written to a new file that then takes dirfic's place, so a failed write
            // leaves the score as it was and says so.
            val newFile = File("$dirfic.tmp")
            try {
                // use closes the stream even when writeTo throws, before the catch runs.
                FileOutputStream(newFile).use { pdf.writeTo(it) }
                newFile.renameTo(File(dirfic))
            } catch (e: IOException) {
                newFile.delete()
                toast(getString(R.string.NoSeGuardo))
            }
            // The document is closed after the write attempt, whether it succeeded or not.
            pdf.close()
        } else {
            // The image is written as JPEG at quality 100, whatever its original format, to a new
            // file that then replaces the old one. A failed write leaves the old file and says so;
            // the editor closes either way.
            val tempFile = File(dirfic)
            val newFile = File("$dirfic.tmp")
            try {
                val out = FileOutputStream(newFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
                out.close()
                // The old file is deleted only after the new one has been written and closed; the
                // new file then takes its name.
                tempFile.delete()
                newFile.renameTo(tempFile)
            } catch (e: IOException) {
                e.printStackTrace()
                newFile.delete()
                toast(getString(R.string.NoSeGuardo))
            }
            finish()
        }
    }
    
    // ---------------------------------------------------------------
    // Funciones de Extensión para el Teclado (integradas en la clase)
    // ---------------------------------------------------------------
    
    fun View.showKeyboard() {
        // Focus comes first so the input method has a focused view to attach to.
        this.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    fun View.hideKeyboard() {
        // Hides the keyboard for this view's window token; flag 0 asks for no special hiding
        // conditions.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.windowToken, 0)
    }
    
    // -----------------------------------------------------
    // Funciones de ayuda
    // -----------------------------------------------------
    
    // Escala al ancho indicado conservando la proporción; el alto indicado no se usa
    fun scaleBitmap(imagen: Bitmap, targetWidth: Float, targetHeight: Float): Bitmap {
        val bitmapWidth = imagen.width.toFloat()
        val bitmapHeight = imagen.height.toFloat()
        
        // The scale comes from width alone: a 1000x1500 image scaled to width 720 gets scale 0.72
        // and height 1080.
        val scale = targetWidth / bitmapWidth
        val scaledHeight = bitmapHeight * scale
        
        // Filter false samples without smoothing, and toInt truncates fractional sizes, so 1080.9
        // becomes 1080.
        return Bitmap.createScaledBitmap(imagen, targetWidth.toInt(), scaledHeight.toInt(), false)
    }
}
