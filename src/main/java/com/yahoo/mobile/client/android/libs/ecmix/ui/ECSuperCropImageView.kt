/*
 * Shows a bitmap, optionally rotated, that can be zoomed and panned in code, with a draggable crop
 * rectangle drawn over it. Two matrices drive the image: a base matrix fits the rotated bitmap
 * inside the view minus a margin, and a supplementary matrix holds the user's zoom and pan; their
 * product is applied as the image matrix. The nested crop controller keeps the crop in image
 * coordinates plus a matrix to screen space. That matrix must be refreshed whenever the
 * supplementary matrix changes, or the overlay drifts off the image. Touches on the crop's edges
 * resize it and touches inside move it; releasing animates zoom and pan to frame the crop again,
 * and setup waits until the view has a width.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Suppress("MagicNumber", "TooManyFunctions")
class ECSuperCropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    interface CropAreaChangedEventListener {
        fun onCropAreaChanged()
    }

    /**
     * Fits the bitmap, with its rotation, into the view inside the crop margin; rebuilt by
     * getProperBaseMatrix on setup and on each layout.
     */
    @Suppress("HasPlatformType")
    private val baseMatrix = Matrix()

    /**
     * User zoom and pan applied after the base matrix; its X scale is the zoom level read by
     * scale, 1 meaning the fitted size. Every change here is mirrored in cropArea.matrix, either
     * by translating both or by resetting it from getNotRotateMatrix.
     */
    @Suppress("HasPlatformType")
    internal val suppMatrix = Matrix()

    /**
     * Scratch result of imageViewMatrix, reused and overwritten on each read.
     */
    @Suppress("HasPlatformType")
    private val displayMatrix = Matrix()
    /**
     * Shared buffer filled by getValue on each call.
     */
    private val matrixValues = FloatArray(9)

    /**
     * The bitmap being shown with its rotation; its width and height are the rotated dimensions
     * used for fitting and for the crop bounds.
     */
    private val bitmapDisplayed = RotatedBitmap()
    /**
     * Set from the latest onLayout bounds; -1 until the first layout.
     */
    private var layoutWidth = -1
    private var layoutHeight = -1
    /**
     * Upper bound on the supplementary scale, recomputed on each bitmap setup by calculateMaxZoom.
     */
    private var maxZoom = 0f

    /**
     * Deferred setup call stored while the view has no width yet; onLayout runs it once and clears
     * it. A second deferred call replaces the first.
     */
    private var onLayoutRunnable: Runnable? = null
    /**
     * Crop overlay reading its styling from the same XML attributes as the view.
     */
    val cropArea = CropAreaController(this, attrs)
    /**
     * Main-thread handler that drives the recentering animation frame by frame.
     */
    internal val animHandler = Handler(Looper.getMainLooper())
    /**
     * Touch position of the last handled event, used to turn ACTION_MOVE into deltas.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Hit flags from getHitEdge at ACTION_DOWN, passed unchanged to each move.
     */
    private var motionEdge: Int = 0
    /**
     * Non-null only between a DOWN that hit the crop area and the following UP or CANCEL.
     */
    private var selectedCropAreaController: CropAreaController? = null
    /**
     * Pointer id captured at DOWN; moves from other pointers are ignored.
     */
    private var validPointerId: Int = 0
    /**
     * When true, onTouchEvent returns false for every event.
     */
    private var disallowTouch = false

    /**
     * Allows zoom up to four times the factor by which the bitmap exceeds the layout on its larger
     * side. Example: a 2000x1000 bitmap in a 1000x1000 layout gives max(2, 1) * 4 = 8. Without a
     * bitmap it returns 1.
     */
    private fun calculateMaxZoom(): Float {
        if (bitmapDisplayed.bitmap == null) {
            return 1F
        }

        return max(bitmapDisplayed.width / layoutWidth.toFloat(), bitmapDisplayed.height / layoutHeight.toFloat()) * 4
    }

    /**
     * Writes into matrix the transform that fits bitmap, enlarged at most 3x, inside the view less
     * cropAreaMargin on every side, centered. Rotation is applied first only when defaultScale is
     * true; with false the result maps the unrotated frame that getNotRotateMatrix uses for crop
     * coordinates. Example: a 1080x1920 view with margin 30 leaves 1020x1860; a 2040x1000 bitmap
     * gets scale min(0.5, 1.86) = 0.5 and translation (30, 710).
     */
    private fun getProperBaseMatrix(bitmap: RotatedBitmap, matrix: Matrix, defaultScale: Boolean) {
        val cropMargin = cropArea.cropAreaMargin
        val viewWidth = width - cropMargin.toFloat() * 2
        val viewHeight = height - cropMargin.toFloat() * 2
        val width = bitmap.width
        val height = bitmap.height
        val w = width.toFloat()
        val h = height.toFloat()
        matrix.reset()
        // Fits the whole bitmap by taking the tighter axis; the cap stops small images from being
        // enlarged beyond 3x.
        val scale = min(viewWidth / w, viewHeight / h).coerceAtMost(3F)

        if (defaultScale) {
            matrix.postConcat(bitmap.rotateMatrix)
        }
        matrix.postScale(scale, scale)

        // Centers the scaled bitmap inside the margin-inset area; on an axis with spare room the
        // leftover is split evenly on both sides.
        matrix.postTranslate(
            cropMargin.toFloat() + (viewWidth - w * scale) / 2F,
            cropMargin.toFloat() + (viewHeight - h * scale) / 2F
        )
    }

    /**
     * Reads only the X scale, which equals the zoom because the supplementary matrix only ever
     * receives uniform scales and translations.
     */
    private fun getScale(matrix: Matrix): Float {
        return getValue(matrix, Matrix.MSCALE_X)
    }

    /**
     * Copies all nine values into matrixValues and returns one of them; the buffer is overwritten
     * on every call.
     */
    private fun getValue(matrix: Matrix, whichValue: Int): Float {
        matrix.getValues(matrixValues)
        return matrixValues[whichValue]
    }

    /**
     * Removes the bitmap and resets the user zoom; the previously shown bitmap gets recycled by
     * setImageBitmap.
     */
    fun clear() {
        setImageBitmapResetBase(null, true)
    }

    /**
     * Records the new size, runs any deferred setup, then refits the base matrix for the new size
     * and brings the crop overlay's matrix and drawRect back in line with it. The deferred setup
     * runs after the size is stored because it reads that size through calculateMaxZoom.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        layoutWidth = right - left
        layoutHeight = bottom - top
        val r = onLayoutRunnable
        if (r != null) {
            onLayoutRunnable = null
            r.run()
        }

        if (bitmapDisplayed.bitmap != null) {
            getProperBaseMatrix(bitmapDisplayed, baseMatrix, true)
            imageMatrix = imageViewMatrix // this will invoke redraw

            cropArea.matrix.set(getNotRotateMatrix())
            cropArea.invalidate()

            // Only a focused crop area is rezoomed on layout; otherwise the supplementary zoom and
            // pan are kept as they were.
            if (cropArea.hasFocus()) {
                centerBasedOnCropArea(cropArea)
            }
        }
    }

    /**
     * Installs a bitmap with rotation and rebuilds the crop area. If the view has no width yet,
     * the call is stored and replayed from onLayout. Otherwise it fits the base matrix, optionally
     * clears user zoom, recomputes maxZoom and sets the crop to the whole image, an
     * aspect-centered region, or defaultCropArea when that is non-empty, which overrides the
     * aspect region. limitCropArea supplies only a minimum crop width and height; null becomes an
     * empty rect, so no minimum applies.
     */
    fun setImageRotateBitmapResetBase(
        bitmap: RotatedBitmap,
        resetSupp: Boolean,
        defaultCropArea: RectF?,
        limitCropArea: RectF?,
        fixedCropAspectRatio: Float? = null
    ) {
        // allow layout first
        if (width <= 0) {
            onLayoutRunnable = Runnable {
                setImageRotateBitmapResetBase(bitmap, resetSupp, defaultCropArea, limitCropArea, fixedCropAspectRatio)
            }
            return
        }

        if (bitmap.bitmap != null) {
            getProperBaseMatrix(bitmap, baseMatrix, true)
            setImageBitmap(bitmap.bitmap, bitmap.rotation)
        } else {
            // Without a bitmap the base matrix is identity and the crop bounds below become 0x0.
            baseMatrix.reset()
            setImageBitmap(null)
        }

        if (resetSupp) {
            suppMatrix.reset()
        }
        imageMatrix = imageViewMatrix
        // Computed after the bitmap is stored because calculateMaxZoom reads bitmapDisplayed.
        maxZoom = calculateMaxZoom()

        // also reset the crop area controller
        val notRotateMatrix = getNotRotateMatrix()
        // Crop bounds use the rotated dimensions but are mapped through the unrotated base matrix,
        // so crop coordinates live in a frame the size of the rotated image that lines up with
        // what is shown.
        val w = bitmap.width
        val h = bitmap.height
        val imageRect = Rect(0, 0, w, h)
        val cropRect = RectF(0f, 0f, w.toFloat(), h.toFloat())

        if (fixedCropAspectRatio != null) {
            // When the image is no wider than the ratio, the crop spans the full width with height
            // w / ratio, centered vertically. Example: 300x400 at ratio 1.5 gives top 100 and
            // bottom 300. Otherwise it spans the full height with width h * ratio, centered
            // horizontally, so the crop stays inside the image either way.
            if (w.toFloat() / h <= fixedCropAspectRatio) {
                val cropHeight = w / fixedCropAspectRatio
                cropRect.top = (h - cropHeight) * 0.5f
                cropRect.bottom = (h + cropHeight) * 0.5f
            } else {
                val cropWidth = h * fixedCropAspectRatio
                cropRect.left = (w - cropWidth) * 0.5f
                cropRect.right = (w + cropWidth) * 0.5f
            }
        }

        if (defaultCropArea != null && !defaultCropArea.isEmpty) {
            cropRect.set(defaultCropArea)
        }

        cropArea.setup(notRotateMatrix, imageRect, cropRect, limitCropArea ?: RectF())
        // A null ratio leaves whatever ratio the controller already holds.
        if (fixedCropAspectRatio != null) {
            cropArea.setFixedCropAspectRatio(fixedCropAspectRatio)
        }
    }

    /**
     * Pans image and crop together so the crop's on-screen rect sits at least cropAreaMargin from
     * each view edge. A needed shift away from the left or top takes priority; the right or bottom
     * check is used only when that side needs no shift. Example: margin 10 and drawRect.left at
     * -20 give deltaX = 30. It reads drawRect, so that must be current.
     */
    fun ensureVisible(cropAreaController: CropAreaController) {
        val cropAreaMargin = cropAreaController.cropAreaMargin
        val drawRect = cropAreaController.drawRect

        var deltaX = max(0, -drawRect.left.toInt() + cropAreaMargin)
        val rightCheck = min(0, width - drawRect.right.toInt() - cropAreaMargin)

        var deltaY = max(0, -drawRect.top.toInt() + cropAreaMargin)
        val bottomCheck = min(0, height - drawRect.bottom.toInt() - cropAreaMargin)

        if (deltaX == 0) {
            deltaX = rightCheck
        }

        if (deltaY == 0) {
            deltaY = bottomCheck
        }

        // Skips the pan, and so the redraw, when the crop is already inside the margins.
        if (deltaX != 0 || deltaY != 0) {
            panBy(deltaX.toFloat(), deltaY.toFloat())
        }
    }

    /**
     * Plain bitmaps set through the ImageView API are tracked with zero rotation.
     */
    override fun setImageBitmap(bitmap: Bitmap?) {
        setImageBitmap(bitmap, 0)
    }

    /**
     * Wraps bitmap with no rotation and goes through the full setup, so the crop resets to the
     * whole image.
     */
    fun setImageBitmapResetBase(bitmap: Bitmap?, resetSupport: Boolean) {
        val rotatedBitmap = RotatedBitmap()
        rotatedBitmap.bitmap = bitmap
        setImageRotateBitmapResetBase(rotatedBitmap, resetSupport, null, null)
    }

    /**
     * Hands the bitmap to ImageView, then records it with its rotation. The previously shown
     * bitmap is recycled when it differs, so callers must not keep drawing it after replacing it.
     */
    private fun setImageBitmap(bitmap: Bitmap?, rotation: Int) {
        super.setImageBitmap(bitmap)

        val d = drawable
        d?.setDither(true)

        val old = bitmapDisplayed.bitmap
        bitmapDisplayed.bitmap = bitmap
        bitmapDisplayed.rotation = rotation

        if (old != null && old != bitmap) {
            old.recycle()
            System.gc()
        }
    }

    /**
     * Base then supplementary transform, the matrix applied to the ImageView. The returned object
     * is the shared displayMatrix, overwritten on every read.
     */
    val imageViewMatrix: Matrix
        get() {
            displayMatrix.set(baseMatrix)
            displayMatrix.postConcat(suppMatrix)
            return displayMatrix
        }

    /**
     * Current user zoom relative to the fitted size; 1 means no extra zoom.
     */
    val scale: Float
        get() = getScale(suppMatrix)

    /**
     * Zooms so the crop fills about 60 percent of the view on its tighter axis, never below 1,
     * then pans it inside the margins. The zoom is applied only when it differs from the current
     * one by more than 10 percent of the new value. Example: a 1000x1000 view, a 300x200 crop on
     * screen and scale 1 give min(2, 3) = 2; the change 1 / 2 = 0.5 exceeds 0.1, so it zooms to 2
     * around the crop center.
     */
    fun centerBasedOnCropArea(cropAreaController: CropAreaController) {
        val drawRect = cropAreaController.drawRect
        val drawWidth = drawRect.width().toFloat()
        val drawHeight = drawRect.height().toFloat()

        // center the cropArea, size the cropRect accordingly
        val cropAreaVisibleRatio = 0.6f
        val newScale =
            max(1f, min(width / drawWidth * cropAreaVisibleRatio, height / drawHeight * cropAreaVisibleRatio) * scale)
        if (abs(newScale - scale) / newScale > 0.1) {
            // The crop center is in image coordinates, so it is mapped to view coordinates to
            // serve as the zoom pivot.
            val mid = floatArrayOf(cropAreaController.cropRect.centerX(), cropAreaController.cropRect.centerY())
            getNotRotateMatrix().mapPoints(mid)
            zoomTo(newScale, mid[0], mid[1])
        }

        ensureVisible(cropAreaController)
    }

    /**
     * Animated form of centerBasedOnCropArea. It first computes the target: a zoom clamped to [1,
     * maxZoom] around the crop center, a pan that brings the predicted crop rect inside the
     * margins, and a pan that centers the image. Each frame then rebuilds suppMatrix from the
     * starting copy with the interpolated zoom and pan, so frames do not build on one another.
     * Without a bitmap it does nothing.
     */
    fun centerBasedOnCropAreaWithAnimation(cropAreaController: CropAreaController, durationMs: Long) {
        val bitmap = bitmapDisplayed.bitmap ?: return

        val intp = AccelerateDecelerateInterpolator()
        val startTime = System.currentTimeMillis()
        val oldMatrix = Matrix(suppMatrix)

        val drawRect = cropAreaController.drawRect
        val cropRect = cropAreaController.cropRect
        val cropAreaMargin = cropAreaController.cropAreaMargin
        val drawWidth = drawRect.width()

        // center the cropArea, size the cropRect accordingly
        val cropAreaVisibleRatio = 0.6f
        val startScale = scale
        val newScale = max(
            1f,
            min(
                width.toFloat() / drawWidth * cropAreaVisibleRatio,
                height.toFloat() / drawRect.height() * cropAreaVisibleRatio
            ) * startScale
        )
        val mid = floatArrayOf(cropRect.centerX(), cropRect.centerY())
        getNotRotateMatrix().mapPoints(mid)
        val midX = mid[0]
        val midY = mid[1]
        // Unlike the non-animated form, the target is also capped by maxZoom and is applied even
        // for small changes.
        val targetScale = max(1f, min(newScale, maxZoom))

        val newMatrix = Matrix(suppMatrix)
        val deltaScale = targetScale / scale
        newMatrix.postScale(deltaScale, deltaScale, midX, midY)

        // Predicts where the crop will land on screen after the zoom, using the same unrotated
        // frame that cropArea.matrix uses.
        val properBaseMatrix = Matrix()
        getProperBaseMatrix(bitmapDisplayed, properBaseMatrix, false)
        properBaseMatrix.postConcat(newMatrix)
        val newDrawCropRect = RectF(cropRect)
        properBaseMatrix.mapRect(newDrawCropRect)

        var deltaX = max(0, -newDrawCropRect.left.roundToInt() + cropAreaMargin)
        val rightCheck = min(0, width - newDrawCropRect.right.roundToInt() - cropAreaMargin)

        var deltaY = max(0, -newDrawCropRect.top.roundToInt() + cropAreaMargin)
        // this.bottom - this.top is the view height.
        val bottomCheck = min(0, this.bottom - this.top - newDrawCropRect.bottom.roundToInt() - cropAreaMargin)

        if (deltaX == 0) {
            deltaX = rightCheck
        }

        if (deltaY == 0) {
            deltaY = bottomCheck
        }

        // The centering correction is computed on the full bitmap under the rotated base matrix
        // and the zoomed supplementary matrix. It is added to the crop pan, so both shifts finish
        // together at the last frame.
        val finalMatrix = Matrix(baseMatrix)
        finalMatrix.postConcat(newMatrix)
        val tempSrc = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        finalMatrix.mapRect(tempSrc)

        val centerDeltaX = centerHorizontal(tempSrc, tempSrc.width(), 0f)
        val centerDeltaY = centerVertical(tempSrc, tempSrc.height(), 0f)

        val targetZoom = targetScale
        val deltaX2 = deltaX + centerDeltaX
        val deltaY2 = deltaY + centerDeltaY

        animHandler.post(object : Runnable {
            override fun run() {
                val now = System.currentTimeMillis()
                // Elapsed time is clamped to the duration, so the last frame lands exactly on the
                // target values.
                val currentMs = min(durationMs, now - startTime).toFloat()
                val newScale = startScale + (targetZoom - startScale) * intp.getInterpolation(currentMs / durationMs)

                val panDx = deltaX2 * intp.getInterpolation(currentMs / durationMs)
                val panDy = deltaY2 * intp.getInterpolation(currentMs / durationMs)

                // Do zoom
                suppMatrix.set(oldMatrix)
                cropArea.matrix.set(getNotRotateMatrix())
                // scale now reads the restored oldMatrix, so this is the ratio from the starting
                // zoom to this frame's zoom.
                val deltaScale = newScale / scale
                suppMatrix.postScale(deltaScale, deltaScale, midX, midY)
                // The crop matrix is reset from the zoomed matrix and then shifted by the same pan
                // as suppMatrix, which keeps the overlay aligned with the image.
                cropArea.matrix.set(getNotRotateMatrix())

                // Do pan
                suppMatrix.postTranslate(panDx, panDy)
                cropArea.matrix.postTranslate(panDx, panDy)

                imageMatrix = imageViewMatrix
                cropArea.invalidate()

                // Reposts itself until the duration has elapsed; each release of a crop drag
                // starts a new chain.
                if (currentMs < durationMs) {
                    animHandler.post(this)
                }
            }
        })
    }

    /**
     * Zooms about the view center.
     */
    fun zoomTo(newScale: Float) {
        zoomTo(newScale, width / 2F, height / 2F)
    }

    /**
     * Scales the supplementary matrix to newScale about the given view point, capped at maxZoom
     * but not raised to any minimum, then lets center() correct the translation. The crop matrix
     * is reset from getNotRotateMatrix afterwards because center() had only translated it.
     */
    fun zoomTo(newScale: Float, centerX: Float, centerY: Float) {
        val realNewScale = min(newScale, maxZoom)

        val deltaScale = realNewScale / scale
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY)
        imageMatrix = imageViewMatrix
        center() // updates the suppMatrix again

        cropArea.matrix.set(getNotRotateMatrix())
        cropArea.invalidate()
    }

    /**
     * Pans so the displayed bitmap, mapped through the full matrix including rotation, is centered
     * on any axis where it is smaller than the view, or pulled to the margin where it leaves a
     * gap. Without a bitmap it does nothing.
     */
    fun center() {
        val bitmap = bitmapDisplayed.bitmap ?: return
        val m = imageViewMatrix
        val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        m.mapRect(rect)

        val height = rect.height()
        val width = rect.width()

        var deltaX = 0f
        var deltaY = 0f

        deltaY = centerVertical(rect, height, deltaY)
        deltaX = centerHorizontal(rect, width, deltaX)
        postTranslate(deltaX, deltaY)

        imageMatrix = imageViewMatrix
    }

    /**
     * Returns the horizontal shift for rect, or delta unchanged when rect is at least as wide as
     * the view and covers both sides. A narrower rect is centered; for example, a 1000 view and a
     * 600 wide rect at left 100 give (1000 - 600) / 2 - 100 = 100. A wider rect with a gap on the
     * left is moved so its left edge sits at cropAreaMargin; with a gap on the right, its right
     * edge ends cropAreaMargin inside the view.
     */
    fun centerHorizontal(rect: RectF, width: Float, delta: Float): Float {
        var deltaX = delta
        val thisWidth = this.width.toFloat()
        val cropAreaMargin = cropArea.cropAreaMargin.toFloat()
        if (width < thisWidth) {
            deltaX = (thisWidth - width) / 2 - rect.left
        } else if (rect.left > 0) {
            deltaX = -rect.left + cropAreaMargin
        } else if (rect.right < thisWidth) {
            deltaX = thisWidth - rect.right - cropAreaMargin
        }
        return deltaX
    }

    /**
     * Vertical counterpart of centerHorizontal, with the same three cases using top, bottom and
     * the view height.
     */
    fun centerVertical(rect: RectF, height: Float, delta: Float): Float {
        var deltaY = delta
        val thisHeight = this.height.toFloat()
        val cropAreaMargin = cropArea.cropAreaMargin.toFloat()
        if (height < thisHeight) {
            deltaY = (thisHeight - height) / 2 - rect.top
        } else if (rect.top > 0) {
            deltaY = -rect.top + cropAreaMargin
        } else if (rect.bottom < thisHeight) {
            deltaY = thisHeight - rect.bottom - cropAreaMargin
        }
        return deltaY
    }

    /**
     * Moves image and crop overlay by the same amount and refreshes drawRect, but leaves
     * imageMatrix stale; panBy and center() apply it afterwards.
     */
    fun postTranslate(dx: Float, dy: Float) {
        suppMatrix.postTranslate(dx, dy)
        cropArea.matrix.postTranslate(dx, dy)
        cropArea.invalidate()
    }

    fun panBy(dx: Float, dy: Float) {
        postTranslate(dx, dy)
        imageMatrix = imageViewMatrix
    }

    /**
     * Returns a new matrix on each call: the base fit without rotation followed by the user zoom
     * and pan. Crop coordinates are mapped through it, so it must be recomputed whenever
     * suppMatrix or the view size changes.
     */
    fun getNotRotateMatrix(): Matrix {
        val properBaseMatrix = Matrix()
        getProperBaseMatrix(bitmapDisplayed, properBaseMatrix, false)
        properBaseMatrix.postConcat(suppMatrix)
        return properBaseMatrix
    }

    /**
     * Returns true for every event unless touch is disallowed, so the view keeps receiving the
     * rest of each gesture. It compares event.action with the plain constants, so multi-pointer
     * actions match none of the branches.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (disallowTouch) {
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only a touch on the crop area or near its edges starts a drag; GROW_NONE means
                // the touch missed it.
                val r = cropArea.getHitEdge(event.x, event.y)
                if (r != CropAreaController.GROW_NONE) {
                    motionEdge = r
                    selectedCropAreaController = cropArea
                    lastX = event.x
                    lastY = event.y

                    validPointerId = event.getPointerId(event.actionIndex)

                    // MOVE means the touch is inside and away from the edges; any edge flag means
                    // resizing.
                    selectedCropAreaController?.setMode(
                        if (r == CropAreaController.MOVE) {
                            CropAreaController.ModifyMode.Move
                        } else {
                            CropAreaController.ModifyMode.Grow
                        }
                    )
                }
            }

            MotionEvent.ACTION_UP -> {
                selectedCropAreaController?.let {
                    // Releasing a drag animates the view so the adjusted crop is framed again.
                    centerBasedOnCropAreaWithAnimation(it, CENTER_ANIMATION_DURATION)
                    it.setMode(CropAreaController.ModifyMode.None)
                }
                selectedCropAreaController = null
            }

            MotionEvent.ACTION_CANCEL -> {
                selectedCropAreaController?.setMode(CropAreaController.ModifyMode.None)
                selectedCropAreaController = null
            }

            MotionEvent.ACTION_MOVE -> {
                selectedCropAreaController?.let {
                    // For ACTION_MOVE the action index is 0, so this compares the first pointer's
                    // id with the one saved at DOWN.
                    if (event.getPointerId(event.actionIndex) == validPointerId) {
                        // Deltas are in screen pixels; handleMotion converts them to image units.
                        it.handleMotion(motionEdge, event.x - lastX, event.y - lastY)
                        lastX = event.x
                        lastY = event.y
                    }
                }

                // When the user zoom is exactly 1, each move also recenters the image.
                if (scale == 1F) {
                    center()
                }
            }
        }

        return true
    }

    /**
     * The overlay is drawn over the image only while a bitmap is present.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (bitmapDisplayed.bitmap != null) {
            cropArea.draw(canvas)
        }
    }

    /**
     * Tracks the back press so onKeyUp can check that it was a full, uncanceled press.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            event.startTracking()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * A back release while zoomed returns to the fitted zoom and consumes the key; otherwise the
     * default handling runs.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking && !event.isCanceled) {
            if (scale > 1f) {
                zoomTo(1f)
                return true
            }
        }

        return super.onKeyUp(keyCode, event)
    }

    /**
     * Crop rectangle kept in image coordinates together with a matrix to screen space. It owns hit
     * testing, the move and resize rules that keep the crop inside the image, above a minimum size
     * and optionally at a fixed aspect ratio, and drawing of the dimmed mask, outline and corner
     * handles. The owning view keeps matrix in step with its own transforms.
     */
    class CropAreaController(private val wrapperView: View, attrs: AttributeSet?) {

        companion object {
            /**
             * Bit flags. getHitEdge always sets GROW_NONE as a base bit and ORs edges onto it, so
             * a top-left corner hit is 1 or 2 or 8 = 11; MOVE is returned alone, replacing the
             * base bit.
             */
            const val GROW_NONE = 1
            const val GROW_LEFT_EDGE = 1 shl 1
            const val GROW_RIGHT_EDGE = 1 shl 2
            const val GROW_TOP_EDGE = 1 shl 3
            const val GROW_BOTTOM_EDGE = 1 shl 4
            const val MOVE = 1 shl 5
        }

        enum class ModifyMode {
            None,
            Move,
            Grow
        }

        /**
         * Width over height; when set, resizing adjusts the other axis to keep it.
         */
        private var fixedCropAspectRatio: Float? = null
        /**
         * Read by the view's onLayout to decide whether to rezoom around the crop.
         */
        private var isFocused: Boolean = false

        /**
         * Crop in image coordinates, clamped to imageRect after each move or resize.
         */
        val cropRect = RectF()
        /**
         * Only its width and height are read, as the minimum crop size.
         */
        private val limitCrop = RectF()

        /**
         * Screen-pixel rect of the crop, rounded from cropRect through matrix; refreshed by
         * invalidate, setup, moveBy and moveEdgeBy.
         */
        val drawRect = Rect()

        /**
         * Maps image coordinates to view coordinates; the view keeps it equal to
         * getNotRotateMatrix.
         */
        val matrix = Matrix()

        /**
         * Bounds the crop may not leave, set from the image size in setup.
         */
        private val imageRect = RectF()

        /**
         * Mask paint, left at the default fill style, that dims everything outside the crop.
         */
        private val paintDarkStroke: Paint = Paint()
        /**
         * Default colors are gray for the outline and black for the handles; both can be changed
         * through attributes.
         */
        private val paintWhiteStroke: Paint = Paint()
        private val paintBlackFill: Paint = Paint()

        /**
         * Reused by draw and drawHandles on every frame.
         */
        private val path = Path()
        private val rect = Rect()
        private val pathDrawRect = RectF()

        private val handlePath = Path()

        private var modifyMode = ModifyMode.None
        private var isVisible = true

        /**
         * Handle arm length in pixels; converted to image units, it is also the minimum crop size
         * while resizing.
         */
        private var handleLength: Int = 0

        /**
         * Handle thickness in pixels; handles stick out by half of it beyond the crop edge, which
         * moveBy adds to its invalidation rect.
         */
        private var handleThickness: Int = 0

        /**
         * Touch tolerance in pixels around each crop edge for getHitEdge.
         */
        private var hysteresisSize: Int = 0

        /**
         * Inset kept between the crop and the view edges, and around the fitted image.
         */
        var cropAreaMargin: Int = 0
            private set

        /**
         * Reads styling from the ECSuperCropImageView attributes, with dp defaults: handle length
         * 30, thickness 8, tolerance 13, outline 1 and margin 10. The typed array is recycled once
         * read.
         */
        init {
            // init the outline and handle paints
            paintWhiteStroke.style = Paint.Style.STROKE
            paintWhiteStroke.isAntiAlias = true
            paintBlackFill.style = Paint.Style.FILL
            paintBlackFill.isAntiAlias = true

            val context = wrapperView.context
            val styleableResId = R.styleable.ECSuperCropImageView
            val a = context.obtainStyledAttributes(attrs, styleableResId, 0, 0)

            paintBlackFill.color = a.getColor(R.styleable.ECSuperCropImageView_handlesColor, Color.BLACK)

            handleLength = a.getDimensionPixelOffset(R.styleable.ECSuperCropImageView_handlesLength, getDpInt(30))
            handleThickness = a.getDimensionPixelOffset(R.styleable.ECSuperCropImageView_handlesThickness, getDpInt(8))
            hysteresisSize = a.getDimensionPixelSize(R.styleable.ECSuperCropImageView_hysteresisSize, getDpInt(13))
            paintWhiteStroke.color = a.getColor(R.styleable.ECSuperCropImageView_outlineColor, Color.GRAY)

            paintWhiteStroke.strokeWidth =
                a.getDimensionPixelOffset(R.styleable.ECSuperCropImageView_outlineThickness, getDpInt(1)).toFloat()

            paintDarkStroke.color = a.getColor(R.styleable.ECSuperCropImageView_cropMaskColor, Color.argb(125, 50, 50, 50))
            cropAreaMargin = a.getDimensionPixelOffset(R.styleable.ECSuperCropImageView_cropAreaMargin, getDpInt(10))
            a.recycle()
        }

        /**
         * Maps cropRect to screen space and rounds each side to the nearest pixel.
         */
        private fun computeLayout(): android.graphics.Rect {
            val r = RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom)
            matrix.mapRect(r)
            return android.graphics.Rect(r.left.roundToInt(), r.top.roundToInt(), r.right.roundToInt(), r.bottom.roundToInt())
        }

        /**
         * Draws a filled L-shaped polygon at each corner of drawRect, with arms handleLength long
         * and handleThickness thick, centered on the crop edges. Example: thickness 8 and length
         * 30 make the top-left shape span from (left - 4, top - 4) to (left + 26, top + 26).
         */
        private fun drawHandles(canvas: Canvas) {
            val widthOffset = handleThickness.toFloat() * 0.5f
            val handleLengthF = handleLength.toFloat()

            // left-top handle
            val handlePath = this.handlePath
            val rect = this.drawRect

            val left = rect.left.toFloat()
            val top = rect.top.toFloat()
            handlePath.reset()
            handlePath.moveTo(left - widthOffset, top - widthOffset)
            handlePath.lineTo(left - widthOffset + handleLengthF, top - widthOffset)
            handlePath.lineTo(left - widthOffset + handleLengthF, top + widthOffset)
            handlePath.lineTo(left + widthOffset, top + widthOffset)
            handlePath.lineTo(left + widthOffset, top - widthOffset + handleLengthF)
            handlePath.lineTo(left - widthOffset, top - widthOffset + handleLengthF)
            handlePath.close()
            canvas.drawPath(handlePath, paintBlackFill)

            // right-top handle
            val right = rect.right.toFloat()
            handlePath.reset()
            handlePath.moveTo(right - handleLengthF + widthOffset, top - widthOffset)
            handlePath.lineTo(right + widthOffset, top - widthOffset)
            handlePath.lineTo(right + widthOffset, top - widthOffset + handleLengthF)
            handlePath.lineTo(right - widthOffset, top - widthOffset + handleLengthF)
            handlePath.lineTo(right - widthOffset, top + widthOffset)
            handlePath.lineTo(right + widthOffset - handleLengthF, top + widthOffset)
            handlePath.close()
            canvas.drawPath(handlePath, paintBlackFill)

            // left-bottom handle
            val bottom = rect.bottom.toFloat()
            handlePath.reset()
            handlePath.moveTo(left - widthOffset, bottom + widthOffset - handleLengthF)
            handlePath.lineTo(left + widthOffset, bottom + widthOffset - handleLengthF)
            handlePath.lineTo(left + widthOffset, bottom - widthOffset)
            handlePath.lineTo(left - widthOffset + handleLengthF, bottom - widthOffset)
            handlePath.lineTo(left - widthOffset + handleLengthF, bottom + widthOffset)
            handlePath.lineTo(left - widthOffset, bottom + widthOffset)
            handlePath.close()
            canvas.drawPath(handlePath, paintBlackFill)

            // right-bottom handle
            handlePath.reset()
            handlePath.moveTo(
                right + widthOffset - handleLengthF,
                bottom - widthOffset
            )
            handlePath.lineTo(
                right - widthOffset,
                bottom - widthOffset
            )
            handlePath.lineTo(
                right - widthOffset,
                bottom + widthOffset - handleLengthF
            )
            handlePath.lineTo(
                right - widthOffset,
                bottom + widthOffset - handleLengthF
            )
            handlePath.lineTo(
                right + widthOffset,
                bottom + widthOffset - handleLengthF
            )
            handlePath.lineTo(
                right + widthOffset,
                bottom + widthOffset
            )
            handlePath.lineTo(
                right + widthOffset - handleLengthF,
                bottom + widthOffset
            )
            handlePath.close()
            canvas.drawPath(handlePath, paintBlackFill)
        }

        /**
         * Dims the whole view except the crop by clipping out the crop path, drawing the mask and
         * restoring, so the outline and handles draw unclipped on top. drawRect must already be
         * current.
         */
        fun draw(canvas: Canvas) {
            if (!isVisible) {
                return
            }

            canvas.save()
            wrapperView.getDrawingRect(rect)
            path.reset()
            pathDrawRect.set(drawRect)
            path.addRect(pathDrawRect, Path.Direction.CW)

            // mask everything outside the crop area
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(path)
            } else {
                @Suppress("DEPRECATION")
                canvas.clipPath(path, Region.Op.DIFFERENCE)
            }
            canvas.drawRect(rect, paintDarkStroke)
            canvas.restore()

            canvas.drawPath(path, paintWhiteStroke)
            drawHandles(canvas)
        }

        /**
         * Crop in image coordinates with each side truncated toward zero by toInt, so fractional
         * sides are cut, not rounded.
         */
        val roundedCropRect: android.graphics.Rect
            get() = android.graphics.Rect(
                cropRect.left.toInt(),
                cropRect.top.toInt(),
                cropRect.right.toInt(),
                cropRect.bottom.toInt()
            )

        /**
         * Hit-tests a view-space point against the drawn crop. An edge counts when the point is
         * within hysteresisSize of it and within the tolerance-extended span along it; two
         * adjacent edges make a corner, and a crop narrower than twice the tolerance can report
         * both opposite edges. A point inside and near no edge gives MOVE; anything else leaves
         * only GROW_NONE.
         */
        fun getHitEdge(x: Float, y: Float): Int {
            val cropRect = computeLayout()
            var retval: Int

            val sensitivity = hysteresisSize.toFloat()
            val yInRange = (y >= cropRect.top.toFloat() - sensitivity.toFloat() && y < cropRect.bottom.toFloat() +
                sensitivity
                )

            val xInRange = (x >= cropRect.left.toFloat() - sensitivity.toFloat() && x < cropRect.right.toFloat() +
                sensitivity
                )

            // corners. key on either edges -> close enough to a corner)
            retval = if (abs(cropRect.left.toFloat() - x) < sensitivity && yInRange) {
                GROW_NONE or GROW_LEFT_EDGE
            } else {
                GROW_NONE
            }
            if (abs(cropRect.right.toFloat() - x) < sensitivity && yInRange) {
                retval = retval or GROW_RIGHT_EDGE
            }
            if (abs(cropRect.top.toFloat() - y) < sensitivity && xInRange) {
                retval = retval or GROW_TOP_EDGE
            }
            if (abs(cropRect.bottom.toFloat() - y) < sensitivity && xInRange) {
                retval = retval or GROW_BOTTOM_EDGE
            }
            // corner is special, it is both a horizontal & vertical grow.
            // if it's not at a corner, then it can be either a horizontal OR a vertical
            // grow. if it's not in either of these, then it is a move
            if (retval == GROW_NONE && cropRect.contains(x.toInt(), y.toInt())) retval = MOVE

            return retval
        }

        /**
         * Turns a screen-pixel drag into image units by the ratio of the crop's size in image
         * units to its size on screen. Example: a crop 400 units wide drawn 200 pixels wide gives
         * ratio 2, so a 10 pixel drag moves 20 units. The handle length, converted the same way,
         * becomes the minimum crop size.
         */
        fun handleMotion(edge: Int, dx: Float, dy: Float) {
            val cropRect = computeLayout()
            if (edge == MOVE) {
                // Convert to content horizontal offset
                val contentDeltaX = dx * (this.cropRect.width() / cropRect.width())
                val contentDeltaY = dy * (this.cropRect.height() / cropRect.height())
                moveBy(contentDeltaX, contentDeltaY)
            } else {
                // horizontal move only for left/right edges, vertical move only for top/bottom edges
                val xDelta1 = if (edge and (GROW_LEFT_EDGE or GROW_RIGHT_EDGE) != 0) dx else 0f
                val yDelta1 = if (edge and (GROW_TOP_EDGE or GROW_BOTTOM_EDGE) != 0) dy else 0f

                // Convert to content horizontal offset
                val contentDeltaX1 = xDelta1 * (this.cropRect.width() / cropRect.width())
                val contentDeltaY1 = yDelta1 * (this.cropRect.height() / cropRect.height())

                val xThreshold = handleLength * (this.cropRect.width() / cropRect.width())
                val yThreshold = handleLength * (this.cropRect.height() / cropRect.height())

                moveEdgeBy(
                    edge,
                    contentDeltaX1,
                    contentDeltaY1, xThreshold, yThreshold
                )
            }
        }

        /**
         * Only recomputes drawRect from cropRect and matrix; the caller triggers the redraw.
         */
        fun invalidate() {
            drawRect.set(computeLayout())
        }

        /**
         * Shifts the crop by image-unit deltas, then pushes it back inside imageRect, left and top
         * first and right and bottom second, so a crop larger than the image ends aligned to the
         * right and bottom edges. Only the union of the old and new screen rects is redrawn.
         */
        fun moveBy(dx: Float, dy: Float) {
            // Remember the old location on screen to invalidate it
            val invalRect = Rect(drawRect)

            cropRect.offset(dx, dy)

            // Make sure the cropRect is within the image itself
            cropRect.offset(
                max(0f, imageRect.left - cropRect.left),
                max(0f, imageRect.top - cropRect.top)
            )

            cropRect.offset(
                min(0f, imageRect.right - cropRect.right),
                min(0f, imageRect.bottom - cropRect.bottom)
            )

            // Put the cropRect into the correct location on screen
            drawRect.set(computeLayout())

            invalRect.union(drawRect)

            // Force the redraw
            invalRect.inset(-handleThickness / 2, -handleThickness / 2)
            wrapperView.invalidate(invalRect)
        }

        /**
         * Resizes the crop along the edges flagged in edge, working on a copy and committing only
         * at the end. Each moved edge keeps the crop larger than the threshold plus 1 and at least
         * the limitCrop size. With a fixed ratio the other axis is then adjusted, and the rect is
         * finally clamped to imageRect.
         */
        fun moveEdgeBy(edge: Int, xDelta: Float, yDelta: Float, xThreshold: Float, yThreshold: Float) {
            val r = RectF(cropRect)
            // Example: threshold 50 with left 100 and a drag pulling right to 120 resets right to
            // 151.
            if (edge and GROW_RIGHT_EDGE != 0) {
                r.right += xDelta
                if (r.right <= r.left + xThreshold) {
                    r.right = r.left + xThreshold + 1
                }
                if (r.width() < limitCrop.width()) {
                    r.right = r.left + limitCrop.width()
                }
            }

            if (edge and GROW_BOTTOM_EDGE != 0) {
                r.bottom += yDelta
                if (r.bottom <= r.top + yThreshold) {
                    r.bottom = r.top + yThreshold + 1
                }
                if (r.height() < limitCrop.height()) {
                    r.bottom = r.top + limitCrop.height()
                }
            }
            if (edge and GROW_LEFT_EDGE != 0) {
                r.left += xDelta
                if (r.left >= r.right - xThreshold) {
                    r.left = r.right - xThreshold - 1
                }

                if (r.width() < limitCrop.width()) {
                    r.left = r.right - limitCrop.width()
                }
            }

            if (edge and GROW_TOP_EDGE != 0) {
                r.top += yDelta
                if (r.top >= r.bottom - yThreshold) {
                    r.top = r.bottom - yThreshold - 1
                }
                if (r.height() < limitCrop.height()) {
                    r.top = r.bottom - limitCrop.height()
                }
            }

            // A lone top or bottom drag spreads a width change evenly on both sides to match the
            // new height; a lone left or right drag spreads a height change likewise. Example:
            // ratio 2 on a 200x150 rect gives 300 - 200 = 100, so left moves out 50 and right 50.
            // For corners the vertical edge on the dragged side follows the width; if that crosses
            // the image it is pinned there and the dragged horizontal edge gives way.
            if (fixedCropAspectRatio != null && fixedCropAspectRatio != r.width() / r.height()) {
                // try keep current width
                if (edge and GROW_TOP_EDGE != 0 && edge and GROW_LEFT_EDGE == 0 && edge and GROW_RIGHT_EDGE == 0) {
                    val hrDelta = r.height() * fixedCropAspectRatio!! - r.width()
                    val left = r.left - hrDelta / 2
                    val right = r.right + hrDelta / 2
                    // If the wider rectangle would overflow the image on either side, the width is
                    // kept and the dragged edge is moved back instead.
                    if (left < imageRect.left || right >= imageRect.right) {
                        // keep the width
                        r.top += r.height() - r.width() / fixedCropAspectRatio!!
                    } else {
                        r.left = left
                        r.right = right
                    }
                } else if (edge and GROW_BOTTOM_EDGE != 0 && edge and GROW_LEFT_EDGE == 0 && edge and GROW_RIGHT_EDGE ==
                    0
                    ) {
                    val hrDelta = r.height() * fixedCropAspectRatio!! - r.width()
                    val left = r.left - hrDelta / 2
                    val right = r.right + hrDelta / 2
                    if (left < imageRect.left && right >= imageRect.right) {
                        // keep the width
                        r.bottom -= r.height() - r.width() / fixedCropAspectRatio!!
                    } else {
                        r.left = left
                        r.right = right
                    }
                } else if (edge and GROW_LEFT_EDGE != 0 && edge and GROW_TOP_EDGE == 0 && edge and GROW_BOTTOM_EDGE ==
                    0
                    ) {
                    val vrDelta = r.width() / fixedCropAspectRatio!! - r.height()
                    val top = r.top - vrDelta / 2
                    val bottom = r.bottom + vrDelta / 2
                    if (top <= imageRect.top && bottom >= imageRect.bottom) {
                        // keep the height
                        r.left += r.width() - r.height() * fixedCropAspectRatio!!
                    } else {
                        r.top = top
                        r.bottom = bottom
                    }
                } else if (edge and GROW_RIGHT_EDGE != 0 && edge and GROW_TOP_EDGE == 0 && edge and GROW_BOTTOM_EDGE ==
                    0
                    ) {
                    val vrDelta = r.width() / fixedCropAspectRatio!! - r.height()
                    val top = r.top - vrDelta / 2
                    val bottom = r.bottom + vrDelta / 2
                    if (top <= imageRect.top && bottom >= imageRect.bottom) {
                        // keep the height
                        r.right -= r.width() - r.height() * fixedCropAspectRatio!!
                    } else {
                        r.top = top
                        r.bottom = bottom
                    }
                } else if (edge and GROW_TOP_EDGE != 0 && edge and GROW_LEFT_EDGE != 0) {
                    // Example: ratio 1 on a rect 200 wide and 150 tall gives vrDelta 50, so the
                    // top rises by 50 to make 200x200 when that stays inside the image.
                    val vrDelta = r.width() / fixedCropAspectRatio!! - r.height()
                    val top = r.top - vrDelta
                    if (top >= imageRect.top) {
                        r.top = r.top - vrDelta
                    } else {
                        r.top = imageRect.top
                        r.left += r.width() - r.height() * fixedCropAspectRatio!!
                    }
                } else if (edge and GROW_BOTTOM_EDGE != 0 && edge and GROW_LEFT_EDGE != 0) {
                    val vrDelta = r.width() / fixedCropAspectRatio!! - r.height()
                    val bottom = r.bottom + vrDelta
                    if (bottom <= imageRect.bottom) {
                        r.bottom = r.bottom + vrDelta
                    } else {
                        r.bottom = imageRect.bottom
                        r.left += r.width() - r.height() * fixedCropAspectRatio!!
                    }
                } else if (edge and GROW_TOP_EDGE != 0 && edge and GROW_RIGHT_EDGE != 0) {
                    val vrDelta = r.width() / fixedCropAspectRatio!! - r.height()
                    val top = r.top - vrDelta
                    if (top >= imageRect.top) {
                        r.top = r.top - vrDelta
                    } else {
                        r.top = imageRect.top
                        r.right -= r.width() - r.height() * fixedCropAspectRatio!!
                    }
                } else if (edge and GROW_BOTTOM_EDGE != 0 && edge and GROW_RIGHT_EDGE != 0) {
                    val vrDelta = r.width() / fixedCropAspectRatio!! - r.height()
                    val bottom = r.bottom + vrDelta
                    if (bottom <= imageRect.bottom) {
                        r.bottom = r.bottom + vrDelta
                    } else {
                        r.bottom = imageRect.bottom
                        r.right -= r.width() - r.height() * fixedCropAspectRatio!!
                    }
                }
            }

            // Final clamp into the image bounds, applied after the ratio step.
            r.left = max(r.left, imageRect.left)
            r.right = min(r.right, imageRect.right)
            r.top = max(r.top, imageRect.top)
            r.bottom = min(r.bottom, imageRect.bottom)

            cropRect.set(r)
            drawRect.set(computeLayout())
            wrapperView.invalidate()
        }

        /**
         * Stays in effect for later resizes; this setter takes no null.
         */
        fun setFixedCropAspectRatio(fixedCropAspectRatio: Float) {
            this.fixedCropAspectRatio = fixedCropAspectRatio
        }

        fun setHandleColor(@ColorInt color: Int) {
            paintBlackFill.color = color
        }

        /**
         * Redraws the view only when the mode actually changes.
         */
        fun setMode(mode: ModifyMode) {
            if (mode != modifyMode) {
                modifyMode = mode
                wrapperView.invalidate()
            }
        }

        /**
         * Replaces matrix, crop, minimum size and bounds, then rebuilds drawRect; the matrix is
         * set first because computeLayout reads it.
         */
        fun setup(m: Matrix, imageRect: android.graphics.Rect, cropRect: RectF, limitCropRect: RectF) {
            matrix.set(m)
            this.cropRect.set(cropRect)
            this.limitCrop.set(limitCropRect)
            this.imageRect.set(imageRect)
            drawRect.set(computeLayout())
            modifyMode = ModifyMode.None
        }

        fun hasFocus(): Boolean {
            return isFocused
        }

        fun setFocus(isFocused: Boolean) {
            this.isFocused = isFocused
        }

        /**
         * Hides or shows the overlay drawn by draw.
         */
        fun setVisible(visible: Boolean) {
            isVisible = visible
        }
    }

    companion object {
        /**
         * Length in milliseconds of the recentering animation after a crop drag.
         */
        private const val CENTER_ANIMATION_DURATION = 200L
    }

    private var cropAreaChangedEventListener: CropAreaChangedEventListener? = null

    /**
     * Updates the handle paint and redraws the view so the new color shows at once.
     */
    fun setHandleColor(@ColorInt color: Int) {
        cropArea.setHandleColor(color)
        invalidate()
    }

    /**
     * Replaces any earlier listener; null clears it.
     */
    fun setCropAreaChangedEventListener(listener: CropAreaChangedEventListener?) {
        cropAreaChangedEventListener = listener
    }

    fun requestDisallowTouchEvent(disallowTouch: Boolean) {
        this.disallowTouch = disallowTouch
    }

    /**
     * This is a convenience class for handling rotation of a bitmap. It also tracks the rotation angle so you don't
     * have to separately manage it.
     */
    @Suppress("PrivatePropertyName")
    class RotatedBitmap {

        /**
         * Rotated height: the bitmap's width when the rotation is an odd multiple of 90, else its
         * height, and 0 without a bitmap. Example: a 400x300 bitmap at 90 degrees reports width
         * 300 and height 400.
         */
        val height: Int
            get() {
                val b = bitmap ?: return 0

                return if (isOrientationChanged) {
                    b.width
                } else {
                    b.height
                }
            }

        var bitmap: Bitmap? = null

        val width: Int
            get() {
                val b = bitmap ?: return 0
                return if (isOrientationChanged) {
                    b.height
                } else {
                    b.width
                }
            }

        /**
         * Stored modulo 360, so 450 becomes 90.
         */
        var rotation: Int = 0
            /**
             * Sets the rotation angle in degrees. This should be in the range [0, 360).
             */
            set(rot) {
                field = rot % 360
            }

        /**
         * Rotates about the bitmap center and moves that center to the center of the rotated
         * bounds, so the result covers (0, 0) to (width, height). Example: 400x300 at 90 degrees
         * translates by (-200, -150), rotates, then translates by (150, 200). Without a bitmap or
         * with zero rotation it is the identity.
         */
        val rotateMatrix: Matrix
            get() {
                val m = Matrix()
                val b = bitmap ?: return m
                if (rotation != 0) {
                    // Put the new bounds at the center of the original by
                    // first moving the image center to the origin. Then rotate
                    // and center based on the transformed bounds.
                    val x = (b.width / 2).toFloat()
                    val y = (b.height / 2).toFloat()
                    m.preTranslate(-x, -y)
                    m.postRotate(rotation.toFloat())
                    m.postTranslate((width / 2).toFloat(), (height / 2).toFloat())
                }
                return m
            }

        /**
         * True when the rotation is an odd multiple of 90, such as 90 or 270.
         */
        val isOrientationChanged: Boolean
            get() =
                rotation / 90 % 2 != 0

        /**
         * Frees the bitmap's pixels and drops the reference, so width and height fall back to 0.
         */
        fun recycle() {
            val b = bitmap
            if (b != null) {
                b.recycle()
                bitmap = null
            }
        }
    }
}
