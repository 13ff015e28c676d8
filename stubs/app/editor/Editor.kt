// Stand-in for the drawing and sticker library the editor uses (not served here): a view that
// draws finger strokes and stickers into a bitmap of the page, and a view above it where one
// sticker is dragged until it is flattened into that bitmap.
package editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.repertoire.ImageCache
import kotlin.math.ceil
import kotlin.math.hypot

enum class ItemType { PATH, STICKER }

/**
 * A finished stroke with its own copy of the paint, so a redraw repaints it as it was drawn.
 */
class Stroke(val path: Path, val paint: Paint)

class EditorItem(val type: ItemType, val path: Stroke? = null, val sticker: Sticker? = null)

interface EditorListener {
    fun onTouch(event: MotionEvent)
    fun onUndoAvailable(available: Boolean)
    fun onRedoAvailable(available: Boolean)
    fun onStickerDragStart()
    fun onStickerDragEnd()
    fun onStickerDragRelease()
    fun onStickerEditFinished()
    fun onStickerEditStarted()
}

interface TouchListener {
    fun dispatchTouch(event: MotionEvent)
    fun onItemPressed(x: Float, y: Float)
    fun onItemAdded(item: EditorItem)
}

interface StickerGestureListener {
    fun dispatchTouch(event: MotionEvent)
    fun onItemPressed(x: Float, y: Float)
    fun onDragStart()
    fun onDragEnd()
    fun onDragRelease()
    fun onItemRestored(item: EditorItem)
}

/**
 * A bitmap whose top-left corner sits at (x, y) in view coordinates.
 */
abstract class Sticker(var bitmap: Bitmap) {
    var x = 0f
    var y = 0f

    fun contains(x: Float, y: Float): Boolean =
        x >= this.x && y >= this.y && x < this.x + bitmap.width && y < this.y + bitmap.height

    fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, x, y, null)
    }
}

class BitmapSticker(context: Context, bitmap: Bitmap) : Sticker(bitmap)

/**
 * Text rendered into the sticker's bitmap, over the background drawable if one is given.
 */
class TextSticker(context: Context, private val background: Drawable?) :
    Sticker(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {

    private var text = ""
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 32f, context.resources.displayMetrics
        )
    }

    fun setText(text: String) {
        this.text = text
        resizeText()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
        resizeText()
    }

    fun setTypeface(typeface: Typeface) {
        textPaint.typeface = typeface
        resizeText()
    }

    fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
        resizeText()
    }

    // Makes the bitmap fit the text and draws it
    fun resizeText() {
        val metrics = textPaint.fontMetrics
        val pad = textPaint.textSize / 8
        val width = ceil(textPaint.measureText(text) + 2 * pad).toInt()
        val height = ceil(metrics.descent - metrics.ascent + 2 * pad).toInt()
        bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        background?.setBounds(0, 0, bitmap.width, bitmap.height)
        background?.draw(canvas)
        canvas.drawText(text, pad, pad - metrics.ascent, textPaint)
    }
}

/**
 * Draws the page (ImageCache's image on white) into extraBitmap, then strokes and stickers over it.
 */
class DrawingView(context: Context, private val listener: TouchListener) : View(context) {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        strokeWidth = 10f
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    // Sized to the page whatever the view's size; to the view only while there is no page
    var extraBitmap: Bitmap = pageBitmap(ImageCache.getImage()?.width ?: 1, ImageCache.getImage()?.height ?: 1)
        private set
    private var extraCanvas = Canvas(extraBitmap)
    // True once something is drawn over the page
    private var drawn = false
    private var stroke: Path? = null
    private var downX = 0f
    private var downY = 0f
    private var moved = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private fun pageBitmap(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawPage(Canvas(bitmap))
        return bitmap
    }

    private fun drawPage(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        ImageCache.getImage()?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w <= 0 || h <= 0) return
        val old = extraBitmap
        extraBitmap = pageBitmap(ImageCache.getImage()?.width ?: w, ImageCache.getImage()?.height ?: h)
        extraCanvas = Canvas(extraBitmap)
        if (drawn) extraCanvas.drawBitmap(old, 0f, 0f, null)
    }

    fun drawPath(path: Stroke) {
        extraCanvas.drawPath(path.path, path.paint)
        drawn = true
        invalidate()
    }

    fun drawSticker(sticker: Sticker) {
        sticker.draw(extraCanvas)
        drawn = true
        invalidate()
    }

    // Back to the bare page
    fun clearCanvas() {
        drawPage(extraCanvas)
        drawn = false
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        listener.dispatchTouch(event)
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                stroke = Path().apply { moveTo(x, y) }
                downX = x
                downY = y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> stroke?.let {
                for (i in 0 until event.historySize) it.lineTo(event.getHistoricalX(i), event.getHistoricalY(i))
                it.lineTo(x, y)
                if (hypot(x - downX, y - downY) > touchSlop) moved = true
            }
            MotionEvent.ACTION_UP -> stroke?.let {
                stroke = null
                if (moved) {
                    it.lineTo(x, y)
                    val item = EditorItem(ItemType.PATH, path = Stroke(it, Paint(paint)))
                    drawPath(item.path!!)
                    listener.onItemAdded(item)
                } else {
                    listener.onItemPressed(x, y)
                }
            }
            MotionEvent.ACTION_CANCEL -> stroke = null
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(extraBitmap, 0f, 0f, null)
        stroke?.let { canvas.drawPath(it, paint) }
    }
}

/**
 * Holds the sticker being placed. It is visible only while a sticker is pending.
 */
class StickerView(context: Context, private val listener: StickerGestureListener) : View(context) {
    var currentSticker: Sticker? = null
        set(value) {
            field = value
            moves.clear()
            invalidate()
        }
    // Positions before each drag, for undo
    private val moves = ArrayList<PointF>()
    private var dragging = false
    private var grabX = 0f
    private var grabY = 0f

    fun addSticker(sticker: Sticker) {
        // A view that was GONE has no size until the next layout, so the parent's is used.
        val w = if (width > 0) width else (parent as? View)?.width ?: 0
        val h = if (height > 0) height else (parent as? View)?.height ?: 0
        sticker.x = if (w > 0) (w - sticker.bitmap.width) / 2f else 0f
        sticker.y = if (h > 0) (h - sticker.bitmap.height) / 2f else 0f
        currentSticker = sticker
    }

    // Hands the sticker to the drawing as an item
    fun commitSticker() {
        currentSticker?.let { listener.onItemRestored(EditorItem(ItemType.STICKER, sticker = it)) }
        currentSticker = null
        visibility = GONE
    }

    // Reverts the last drag, or drops the sticker when there is none
    fun undo() {
        val sticker = currentSticker
        if (sticker != null && moves.isNotEmpty()) {
            val last = moves.removeAt(moves.lastIndex)
            sticker.x = last.x
            sticker.y = last.y
            invalidate()
        } else {
            currentSticker = null
            visibility = GONE
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        listener.dispatchTouch(event)
        val sticker = currentSticker
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A touch elsewhere flattens the sticker and goes on to the drawing beneath.
                if (sticker == null || !sticker.contains(event.x, event.y)) {
                    commitSticker()
                    return false
                }
                moves.add(PointF(sticker.x, sticker.y))
                grabX = event.x - sticker.x
                grabY = event.y - sticker.y
                dragging = true
                listener.onDragStart()
            }
            MotionEvent.ACTION_MOVE -> if (dragging && sticker != null) {
                sticker.x = event.x - grabX
                sticker.y = event.y - grabY
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // A drag that moved nothing leaves nothing to undo.
                val start = moves.lastOrNull()
                if (start != null && sticker != null && start.x == sticker.x && start.y == sticker.y) {
                    moves.removeAt(moves.lastIndex)
                }
                listener.onDragEnd()
                listener.onDragRelease()
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        currentSticker?.draw(canvas)
    }
}
