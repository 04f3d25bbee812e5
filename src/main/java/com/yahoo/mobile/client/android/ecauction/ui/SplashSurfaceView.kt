/*
 * Animates a splash frame by frame on a dedicated thread tied to the surface lifecycle.
 * surfaceCreated starts the thread, and surfaceDestroyed clears the shared flag and briefly joins
 * it. Each frame maps the elapsed time to a 0..1 progress value: the circle grows during the first
 * 60 percent and fades out over the rest. When the loop ends while the surface still lives, the
 * end is posted to the main thread and reported at most once.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * The launch splash drawn over the main frame: the white background with a circle in the auction
 * colour that grows in and fades out. The frames are drawn on a worker thread while the surface
 * lives; when the animation has played once (unless [isLooping]), the listener is told on the main
 * thread.
 */
class SplashSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val isLooping: Boolean = false,
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    fun interface OnSplashEndListener {
        fun onSplashEnd()
    }

    private var onSplashEndListener: OnSplashEndListener? = null
    private var drawThread: Thread? = null
    /**
     * Written on the main thread and read by the draw thread, hence volatile.
     */
    @Volatile
    private var isSurfaceAlive = false
    @Volatile
    private var isEnded = false

    private val backgroundColor = ContextCompat.getColor(context, R.color.auc_white)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.auc_palette_main_dark)
    }

    init {
        holder.addCallback(this)
    }

    fun setOnSplashEndListener(listener: OnSplashEndListener?) {
        onSplashEndListener = listener
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        isSurfaceAlive = true
        drawThread = Thread({ drawFrames(holder) }, "thread-auction-splash").also { it.start() }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        isSurfaceAlive = false
        // Waits up to 32 ms, two frames, for the loop to see the cleared flag and stop locking the
        // canvas. It does not wait indefinitely.
        drawThread?.join(FRAME_MS * 2)
        drawThread = null
    }

    private fun drawFrames(holder: SurfaceHolder) {
        var start = SystemClock.uptimeMillis()
        while (isSurfaceAlive) {
            val elapsed = SystemClock.uptimeMillis() - start
            // With looping on, the timer restarts instead of ending, so the end is never reported
            // while the surface lives.
            if (elapsed >= DURATION_MS) {
                if (!isLooping) break
                start = SystemClock.uptimeMillis()
                continue
            }
            // A null canvas means the surface can no longer be drawn. The loop ends, and the end
            // is still reported if the flag is set.
            val canvas = holder.lockCanvas() ?: break
            try {
                drawFrame(canvas, elapsed.toFloat() / DURATION_MS)
            } finally {
                // In finally so the canvas is released even if drawing throws.
                holder.unlockCanvasAndPost(canvas)
            }
            SystemClock.sleep(FRAME_MS)
        }
        // Skipped once the surface is destroyed, so tearing down early does not count as the
        // splash ending.
        if (isSurfaceAlive) post { notifyEnd() }
    }

    private fun drawFrame(canvas: Canvas, progress: Float) {
        canvas.drawColor(backgroundColor)
        // At progress 0.3, grow is 0.5 and fade is 0, so alpha is 255. At 0.8, grow is 1 and fade
        // is 0.2 / 0.4 = 0.5, so alpha is 127.
        val grow = (progress / GROW_PART).coerceAtMost(1f)
        val fade = ((progress - GROW_PART) / (1f - GROW_PART)).coerceIn(0f, 1f)
        circlePaint.alpha = (255 * (1f - fade)).toInt()
        // On a 1080×1920 surface the full radius is 1080 × 0.2 = 216 px.
        val radius = minOf(canvas.width, canvas.height) * MAX_RADIUS_RATIO * grow
        canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, radius, circlePaint)
    }

    private fun notifyEnd() {
        // Guards against the listener being called twice if more than one end gets posted.
        if (isEnded) return
        isEnded = true
        onSplashEndListener?.onSplashEnd()
    }

    private companion object {
        const val DURATION_MS = 1200L
        const val FRAME_MS = 16L
        const val GROW_PART = 0.6f
        const val MAX_RADIUS_RATIO = 0.2f
    }
}
