package com.yahoo.mobile.client.android.libs.feedback.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows a screenshot and lets the user draw on it: free pen strokes, lines, rectangles, ovals,
 * filled boxes that hide parts of the image, and an eraser that wipes drawings (never the image).
 * Each finished stroke can be undone and redone; [saveAsBitmap] merges image and drawings.
 */
class ScreenshotEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    enum class DrawingMode {
        DISABLE,
        PEN,
        LINE,
        RECTANGLE,
        OVAL,
        HIDE,
        ERASER
    }

    /** Touches are ignored while DISABLE. */
    var drawingMode: DrawingMode = DrawingMode.DISABLE

    @ColorInt
    var brushColor: Int = Color.BLACK

    private val strokeWidthPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP, resources.displayMetrics)
    private val eraserWidthPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, ERASER_WIDTH_DP, resources.displayMetrics)

    private val history = ArrayList<BasicPathInfo>()
    private val redoStack = ArrayList<BasicPathInfo>()
    private var current: BasicPathInfo? = null

    private var drawingBitmap: Bitmap? = null
    private var drawingCanvas: Canvas? = null

    /**
     * (Re)creates the layer the drawings are kept in, sized to the view, and redraws the kept
     * strokes into it.
     */
    fun initDrawingCache() {
        if (width <= 0 || height <= 0) return
        drawingBitmap?.recycle()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawingBitmap = bitmap
        drawingCanvas = Canvas(bitmap)
        redrawHistory()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initDrawingCache()
    }

    fun undo() {
        if (history.isEmpty()) return
        redoStack.add(history.removeAt(history.size - 1))
        redrawHistory()
    }

    fun redo() {
        if (redoStack.isEmpty()) return
        history.add(redoStack.removeAt(redoStack.size - 1))
        redrawHistory()
    }

    /** Drops every stroke, including the undone ones. */
    fun clearDrawings() {
        history.clear()
        redoStack.clear()
        current = null
        redrawHistory()
    }

    /**
     * Renders the image with the drawings into a new bitmap of the view's size; without an image
     * the listener gets ERROR_CODE_BACKGROUND_IS_NULL.
     */
    fun saveAsBitmap(listener: OnSaveBitmapListener) {
        if (drawable == null || width <= 0 || height <= 0) {
            listener.onError(OnSaveBitmapListener.ERROR_CODE_BACKGROUND_IS_NULL, "background image is null")
            return
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val active = current
        current = null
        draw(canvas)
        current = active
        listener.onSuccess(result)
    }

    private fun redrawHistory() {
        val canvas = drawingCanvas
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            history.forEach { it.draw(canvas) }
        }
        invalidate()
    }

    private fun newPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = brushColor
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = strokeWidthPx
    }

    private fun createPathInfo(): BasicPathInfo? = when (drawingMode) {
        DrawingMode.DISABLE -> null
        DrawingMode.PEN -> PenPathInfo(newPaint())
        DrawingMode.LINE -> LinePathInfo(newPaint())
        DrawingMode.RECTANGLE -> ShapePathInfo(newPaint(), oval = false)
        DrawingMode.OVAL -> ShapePathInfo(newPaint(), oval = true)
        DrawingMode.HIDE -> ShapePathInfo(newPaint().apply { style = Paint.Style.FILL }, oval = false)
        DrawingMode.ERASER -> EraserPathInfo(newPaint().apply {
            style = Paint.Style.FILL
            strokeWidth = eraserWidthPx
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val canvas = drawingCanvas ?: return false
        if (drawingMode == DrawingMode.DISABLE) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                current = createPathInfo()?.also { it.touchDown(canvas, x, y) }
            }
            MotionEvent.ACTION_MOVE -> current?.touchMove(canvas, x, y)
            MotionEvent.ACTION_UP -> {
                current?.let { pathInfo ->
                    pathInfo.touchUp(canvas, x, y)
                    history.add(BasicPathInfo(pathInfo))
                    redoStack.clear()
                }
                current = null
            }
            MotionEvent.ACTION_CANCEL -> {
                current = null
                redrawHistory()
            }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawingBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        current?.takeIf { it.needTouchPreview() }?.touchPreview(canvas)
    }

    /**
     * Rectangles, ovals and hiding boxes span from the touch-down point to the finger.
     */
    private class ShapePathInfo(paint: Paint, private val oval: Boolean) : BasicPathInfo(paint, true) {
        private var startX = 0f
        private var startY = 0f

        private fun update(x: Float, y: Float) {
            val rect = RectF(minOf(startX, x), minOf(startY, y), maxOf(startX, x), maxOf(startY, y))
            path.reset()
            if (oval) path.addOval(rect, android.graphics.Path.Direction.CW)
            else path.addRect(rect, android.graphics.Path.Direction.CW)
        }

        override fun touchDown(canvas: Canvas, x: Float, y: Float) {
            startX = x
            startY = y
            path.reset()
        }

        override fun touchMove(canvas: Canvas, x: Float, y: Float) = update(x, y)

        override fun touchUp(canvas: Canvas, x: Float, y: Float) {
            update(x, y)
            canvas.drawPath(path, paint)
        }
    }

    private companion object {
        const val STROKE_WIDTH_DP = 3f
        const val ERASER_WIDTH_DP = 12f
    }
}
