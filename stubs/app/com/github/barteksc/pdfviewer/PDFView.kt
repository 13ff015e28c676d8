// Plain stand-in for the PDF viewer view (its native renderer can't load on a JVM): it keeps the
// file and the page it was asked to show.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import java.io.File

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var source: Any? = null
    var page = -1

    fun fromUri(uri: Uri) = Configurator(uri)

    fun fromFile(file: File) = Configurator(file)

    inner class Configurator(private val document: Any) {
        private var defaultPage = 0

        fun pages(vararg pages: Int) = this
        fun defaultPage(page: Int) = apply { defaultPage = page }
        fun enableAnnotationRendering(annotations: Boolean) = this
        fun enableAntialiasing(antialiasing: Boolean) = this
        fun enableDoubletap(doubleTap: Boolean) = this
        fun enableSwipe(swipe: Boolean) = this
        fun password(password: String?) = this
        fun scrollHandle(scrollHandle: Any?) = this
        fun spacing(spacing: Int) = this
        fun swipeHorizontal(horizontal: Boolean) = this

        // Carga: la vista guarda el documento y la página pedidos.
        fun load() {
            source = document
            page = defaultPage
            invalidate()
        }
    }
}
