/*
 * Hosts an editor canvas made of two stacked full-size layers: a white drawing view that holds
 * flattened paths and stickers, and a transparent sticker view, hidden until needed, that holds
 * the one sticker being moved. The items list records everything flattened, in order. Undo and
 * sticker editing rebuild the bitmap by clearing it and replaying that list, and redoItems keeps
 * what undo removed until a new item clears it. Touches on either layer go to the listener, and a
 * press on a sticker lifts it out of history into the sticker layer. Adding stickers, reading the
 * bitmap and changing paint first flatten any pending sticker.
 */
package com.drabefen.tux.repertor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import editor.BitmapSticker
import editor.DrawingView
import editor.EditorItem
import editor.EditorListener
import editor.ItemType
import editor.StickerGestureListener
import editor.StickerView
import editor.TextSticker
import editor.TouchListener

class CanvasEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Flattened items in drawing order, oldest first; replaying them rebuilds the canvas, and the
     * last element is what undo removes.
     */
    private val items: MutableList<EditorItem> = ArrayList()
    /**
     * Items taken off by undo, with the last one redone first; any new item clears this list, so
     * redo only follows undo.
     */
    private val redoItems: MutableList<EditorItem> = ArrayList()
    private var listener: EditorListener? = null
    /**
     * Callbacks from the drawing view; onItemAdded only records the item, while addItem also draws
     * the sticker onto the bitmap.
     */
    private val touchCallbacks = object : TouchListener {
        override fun dispatchTouch(event: MotionEvent) {
            listener?.onTouch(event)
        }

        override fun onItemPressed(x: Float, y: Float) {
            val index = findStickerIndex(x, y)

            // A result of -1 means no sticker lies under the point, so a press on a path or on
            // empty space does nothing.
            if (index > -1) editItemAt(index)
        }

        override fun onItemAdded(item: EditorItem) {
            items.add(item)
            // A new item makes earlier undone items unreachable, so redo is switched off.
            redoItems.clear()
            listener?.onUndoAvailable(true)
            listener?.onRedoAvailable(false)
        }
    }

    private val drawingView = DrawingView(context, touchCallbacks)
    private val stickerView = StickerView(
        context,
        object : StickerGestureListener {
            override fun dispatchTouch(event: MotionEvent) {
                listener?.onTouch(event)
            }

            override fun onItemPressed(x: Float, y: Float) {
                val index = findStickerIndex(x, y)

                if (index > -1) editItemAt(index)
            }

            override fun onDragStart() {
                listener?.onStickerDragStart()
            }

            override fun onDragEnd() {
                listener?.onStickerDragEnd()
            }

            override fun onDragRelease() {
                listener?.onStickerDragRelease()
                listener?.onUndoAvailable(items.isNotEmpty())
            }

            // The sticker view hands back a sticker to flatten; addItem draws it onto the bitmap
            // and records it in history.
            override fun onItemRestored(item: EditorItem) {
                addItem(item)
                listener?.onStickerEditFinished()
            }
        }
    )


    init {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        drawingView.layoutParams = layoutParams
        drawingView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        addView(drawingView)

        stickerView.layoutParams = layoutParams
        stickerView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        addView(stickerView)
        // The sticker layer stays hidden until a sticker is added or pressed; its visibility is
        // what marks a sticker as pending elsewhere in this class.
        stickerView.visibility = View.GONE
    }

    private fun addItem(item: EditorItem) {
        // Only sticker items pass through here; a null sticker throws.
        val sticker = item.sticker!!
        drawingView.drawSticker(sticker)
        items.add(item)
        redoItems.clear()
        listener?.onUndoAvailable(true)
        listener?.onRedoAvailable(false)
    }

    // Flattens the sticker being edited before another change is made
    private fun commitPendingSticker() {
        if (stickerView.visibility == View.VISIBLE) stickerView.commitSticker()
    }

    private fun drawItem(item: EditorItem) {
        when (item.type) {
            ItemType.PATH -> {
                val path = item.path!!
                drawingView.drawPath(path)
            }
            ItemType.STICKER -> {
                val sticker = item.sticker!!
                drawingView.drawSticker(sticker)
            }
        }
    }

    // Moves the sticker back into the sticker view and redraws the rest
    private fun editItemAt(index: Int) {
        // A sticker still pending is flattened first, so it is not lost. The bitmap cannot erase
        // one item, so the sticker is taken out of history and the rest is redrawn from scratch.
        commitPendingSticker()
        val sticker = items[index].sticker!!
        stickerView.visibility = View.VISIBLE
        stickerView.currentSticker = sticker
        items.removeAt(index)
        drawingView.clearCanvas()

        for (item in items) drawItem(item)

        redoItems.clear()
        // Undo stays enabled even when items is empty, because while the sticker layer is visible
        // undo is sent to the sticker view.
        listener?.onUndoAvailable(true)
        listener?.onRedoAvailable(redoItems.isNotEmpty())
        listener?.onStickerEditStarted()
    }

    // Index of the topmost sticker under the point, or -1
    private fun findStickerIndex(x: Float, y: Float): Int {
        // The walk starts at the newest item, so the sticker drawn last wins when stickers
        // overlap; with [sticker A, path, sticker B] and both stickers under the point, index 2 is
        // returned.
        var index = items.size - 1

        while (index >= 0) {
            val item = items[index]

            if (item.type == ItemType.STICKER) {
                val sticker = item.sticker!!
                if (sticker.contains(x, y)) return index
            }

            index--
        }

        return -1
    }

    fun addBitmapSticker(bitmap: Bitmap) {
        commitPendingSticker()
        stickerView.visibility = View.VISIBLE
        val sticker = BitmapSticker(context, bitmap)
        // The new sticker is not added to items here; it stays on the sticker layer until it is
        // flattened.
        stickerView.addSticker(sticker)
        listener?.onUndoAvailable(true)
        listener?.onRedoAvailable(false)
        listener?.onStickerEditStarted()
    }

    fun addTextSticker(text: String, textColor: Int, font: Typeface?) {
        commitPendingSticker()
        stickerView.visibility = View.VISIBLE
        val sticker = TextSticker(context, null)
        sticker.setText(text)
        sticker.setTextColor(textColor)
        if (font != null) sticker.setTypeface(font)
        sticker.setAlpha(255)
        sticker.resizeText()
        stickerView.addSticker(sticker)
        listener?.onUndoAvailable(true)
        listener?.onRedoAvailable(false)
        listener?.onStickerEditStarted()
    }

    fun getCanvasBitmap(): Bitmap {
        // Flattening first makes the returned bitmap include a sticker that is still being edited.
        commitPendingSticker()
        return drawingView.extraBitmap
    }

    fun redo() {
        if (redoItems.isNotEmpty()) {
            val item = redoItems.last()
            items.add(item)
            redoItems.removeAt(redoItems.lastIndex)
            // Redo only adds on top, so drawing that one item over the current bitmap is enough,
            // and no replay is needed.
            drawItem(item)
            listener?.onUndoAvailable(items.isNotEmpty())
            listener?.onRedoAvailable(redoItems.isNotEmpty())
        }
    }

    fun undo() {
        // While a sticker is pending, undo is sent to the sticker view and the history lists are
        // left alone.
        if (stickerView.visibility == View.VISIBLE) {
            stickerView.undo()
        } else if (items.isNotEmpty()) {
            val item = items.last()
            redoItems.add(item)
            items.removeAt(items.lastIndex)
            // The bitmap cannot drop a single item, so it is cleared and every remaining item is
            // replayed in order; undoing [path1, path2] redraws path1 only.
            drawingView.clearCanvas()

            for (i in items) drawItem(i)
            listener?.onUndoAvailable(items.isNotEmpty())
            listener?.onRedoAvailable(redoItems.isNotEmpty())
        }
    }

    fun setListener(listener: EditorListener) {
        this.listener = listener
    }

    fun setPaintColor(color: Int) {
        commitPendingSticker()
        // Flattening first ends any sticker edit before the paint changes.
        drawingView.paint.color = color
    }

    fun setStrokeWidth(width: Float) {
        commitPendingSticker()
        drawingView.paint.strokeWidth = width
    }

}
