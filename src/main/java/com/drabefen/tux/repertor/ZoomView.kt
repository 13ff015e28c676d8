// The editor's magnifier around the canvas. While the magnifier button's flag
// (ImageCache.magnifierOn) is on, a touch shows the content twice as large around the finger and
// the canvas gets no touches; while it is off, everything is drawn at 1x and touches pass through.
package com.drabefen.tux.repertor

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.repertoire.ImageCache

class ZoomView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var scale = 1f
    private var focusX = 0f
    private var focusY = 0f

    private fun resetZoom() {
        if (scale != 1f) {
            scale = 1f
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ImageCache.isMagnifierOn()) return true
        resetZoom()
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!ImageCache.isMagnifierOn()) {
            resetZoom()
            return false
        }
        // The zoom stays where the finger left it when it is lifted.
        if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) {
            scale = 2f
            focusX = event.x
            focusY = event.y
            invalidate()
        }
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (!ImageCache.isMagnifierOn()) scale = 1f
        val saved = canvas.save()
        canvas.scale(scale, scale, focusX, focusY)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
