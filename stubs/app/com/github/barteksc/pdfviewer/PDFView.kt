// Plain stand-in for the PDF viewer view (its native renderer can't load on a JVM), under the
// member names its callers use: it keeps the file and the page it was asked to show.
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

        fun g(vararg pages: Int) = this
        fun a(page: Int) = apply { defaultPage = page }
        fun b(annotations: Boolean) = this
        fun c(antialiasing: Boolean) = this
        fun d(doubleTap: Boolean) = this
        fun e(swipe: Boolean) = this
        fun h(password: String?) = this
        fun i(scrollHandle: Any?) = this
        fun j(spacing: Int) = this
        fun k(horizontal: Boolean) = this

        // Carga: la vista guarda el documento y la página pedidos.
        fun f() {
            source = document
            page = defaultPage
            invalidate()
        }
    }
}
