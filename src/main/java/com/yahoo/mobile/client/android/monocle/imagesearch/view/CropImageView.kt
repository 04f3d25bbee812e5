/*
 * Draws a bitmap through a given matrix, dims everything outside a crop rectangle, and lets the
 * user resize that rectangle by a corner or move it by dragging inside it. setCropData stores the
 * matrix and bitmap, derives imageBounds (the bitmap's mapped area clipped to the view) and places
 * the frame at the middle half of it. When no bitmap is set, onSizeChanged does the same from the
 * view size. A touch down picks a DragMode from where it lands. Each move passes only the change
 * since the last event to drag, which clamps against imageBounds and minCropSize. Up or cancel
 * resets the mode.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import kotlin.math.abs

/**
 * Shows a photo through its image matrix with a crop frame on top. The frame is dragged by a
 * corner to resize it or from inside to move it; it never leaves the photo's area on screen.
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Filled by copying in setCropData, so later changes to the caller's Matrix do not move the
     * photo; it is used both for drawing and for mapping the bounds.
     */
    private val imageMatrix = Matrix()
    private var bitmap: Bitmap? = null

    /** The photo's area in view coordinates; the frame stays inside it. */
    private val imageBounds = RectF()
    /**
     * In view coordinates and empty until setCropData or onSizeChanged places it; drag keeps it
     * inside imageBounds.
     */
    private val cropRect = RectF()

    /**
     * How far a touch may be from an edge line and still grab it; only a touch within this of two
     * edges at once grabs a corner.
     */
    private val touchSlop = 24.dpInt
    /**
     * The smallest width and height a corner drag can leave; moving never changes the size.
     */
    private val minCropSize = 48.dpInt
    private var touchDisallowed = false
    private var dragMode = DragMode.None
    /**
     * Position of the previous event; lastX and lastY are updated even when drag clamps, so
     * movement lost at a border is not made up later.
     */
    private var lastX = 0f
    private var lastY = 0f

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val maskPaint = Paint().apply { color = Color.argb(0x99, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2.dpInt.toFloat()
    }
    /**
     * Reused and rebuilt on every onDraw.
     */
    private val maskPath = Path()

    /**
     * None means the current gesture is not handled by this view.
     */
    private enum class DragMode { None, Move, TopLeft, TopRight, BottomLeft, BottomRight }

    /**
     * Takes the photo and the matrix that maps it onto this view; the frame starts at the middle
     * half of the photo.
     */
    fun setCropData(matrix: Matrix, bitmap: Bitmap?) {
        imageMatrix.set(matrix)
        this.bitmap = bitmap
        // Must run before the frame is placed, because the frame is computed from imageBounds.
        updateImageBounds()
        // Insets each side by a quarter of the bounds: bounds 0,0,800,600 give a frame of
        // 200,150,600,450.
        cropRect.set(
            imageBounds.left + imageBounds.width() / 4,
            imageBounds.top + imageBounds.height() / 4,
            imageBounds.right - imageBounds.width() / 4,
            imageBounds.bottom - imageBounds.height() / 4
        )
        invalidate()
    }

    /** The frame in view coordinates. */
    fun getCropRect(): Rect = Rect().also { cropRect.round(it) }

    /** While true, touches leave the frame as it is. */
    fun requestDisallowTouchEvent(disallow: Boolean) {
        touchDisallowed = disallow
        // Also ends any drag in progress, so the following moves of that gesture return false.
        dragMode = DragMode.None
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Without a photo the whole view is the area of the frame.
        if (bitmap == null) {
            updateImageBounds()
            // Only an empty frame is initialised, so a frame already placed survives a resize; for
            // 400 by 800 it becomes 100,200,300,600.
            if (cropRect.isEmpty) {
                cropRect.set(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f)
            }
        }
    }

    private fun updateImageBounds() {
        val bmp = bitmap
        if (bmp != null) {
            imageBounds.set(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
            // mapRect yields the axis-aligned box around the mapped corners, so a rotated matrix
            // still gives a rectangle.
            imageMatrix.mapRect(imageBounds)
            // The photo may reach past the view, the frame may not.
            if (width > 0 && height > 0 && !imageBounds.intersect(0f, 0f, width.toFloat(), height.toFloat())) {
                imageBounds.set(0f, 0f, width.toFloat(), height.toFloat())
            }
        } else {
            imageBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn first so the mask and frame paint over it.
        bitmap?.let { canvas.drawBitmap(it, imageMatrix, bitmapPaint) }

        maskPath.reset()
        // With EVEN_ODD the area inside both rectangles counts twice and stays unfilled, so only
        // the part outside the frame is dimmed.
        maskPath.fillType = Path.FillType.EVEN_ODD
        maskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        maskPath.addRect(cropRect, Path.Direction.CW)
        canvas.drawPath(maskPath, maskPaint)
        canvas.drawRect(cropRect, framePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (touchDisallowed) {
            // Returning false lets the event go to other handlers.
            return false
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragMode = findDragMode(event.x, event.y)
                lastX = event.x
                lastY = event.y
                if (dragMode != DragMode.None) {
                    // Keeps the parent from taking over the gesture once it grabs the frame.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                // Returning false on down means the view gets no further events of that gesture.
                return dragMode != DragMode.None
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragMode == DragMode.None) {
                    return false
                }
                drag(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val handled = dragMode != DragMode.None
                dragMode = DragMode.None
                // Only an up ending a handled gesture counts as a click; cancel does not.
                if (handled && event.actionMasked == MotionEvent.ACTION_UP) {
                    performClick()
                }
                return handled
            }
        }
        return false
    }

    override fun performClick(): Boolean = super.performClick()

    /**
     * Corners are tested before the inside, in the order TopLeft, TopRight, BottomLeft,
     * BottomRight, so on a frame narrower than twice touchSlop the earlier corner wins. A corner
     * can be grabbed from just outside the frame, while a touch near one edge only is Move when
     * inside and None otherwise.
     */
    private fun findDragMode(x: Float, y: Float): DragMode {
        val nearLeft = abs(x - cropRect.left) <= touchSlop
        val nearRight = abs(x - cropRect.right) <= touchSlop
        val nearTop = abs(y - cropRect.top) <= touchSlop
        val nearBottom = abs(y - cropRect.bottom) <= touchSlop
        return when {
            nearLeft && nearTop -> DragMode.TopLeft
            nearRight && nearTop -> DragMode.TopRight
            nearLeft && nearBottom -> DragMode.BottomLeft
            nearRight && nearBottom -> DragMode.BottomRight
            cropRect.contains(x, y) -> DragMode.Move
            else -> DragMode.None
        }
    }

    private fun drag(dx: Float, dy: Float) {
        when (dragMode) {
            DragMode.Move -> {
                // Clamping the offset keeps the whole frame inside the bounds: with
                // imageBounds.left 0, cropRect.left 30 and dx -50 the frame moves by -30.
                val offsetX = dx.coerceIn(imageBounds.left - cropRect.left, imageBounds.right - cropRect.right)
                val offsetY = dy.coerceIn(imageBounds.top - cropRect.top, imageBounds.bottom - cropRect.bottom)
                cropRect.offset(offsetX, offsetY)
            }
            DragMode.TopLeft -> {
                // The moving edge stays between the bound and the opposite edge minus minCropSize;
                // the other corners follow the same rule with their own edges.
                cropRect.left = (cropRect.left + dx).coerceIn(imageBounds.left, cropRect.right - minCropSize)
                cropRect.top = (cropRect.top + dy).coerceIn(imageBounds.top, cropRect.bottom - minCropSize)
            }
            DragMode.TopRight -> {
                cropRect.right = (cropRect.right + dx).coerceIn(cropRect.left + minCropSize, imageBounds.right)
                cropRect.top = (cropRect.top + dy).coerceIn(imageBounds.top, cropRect.bottom - minCropSize)
            }
            DragMode.BottomLeft -> {
                cropRect.left = (cropRect.left + dx).coerceIn(imageBounds.left, cropRect.right - minCropSize)
                cropRect.bottom = (cropRect.bottom + dy).coerceIn(cropRect.top + minCropSize, imageBounds.bottom)
            }
            DragMode.BottomRight -> {
                cropRect.right = (cropRect.right + dx).coerceIn(cropRect.left + minCropSize, imageBounds.right)
                cropRect.bottom = (cropRect.bottom + dy).coerceIn(cropRect.top + minCropSize, imageBounds.bottom)
            }
            DragMode.None -> Unit
        }
    }
}
