/*
 * Rebuilds one label child per box on each result and keeps the box list in the same order as the
 * children. onLayout and the click data both find a box by its child index. Labels are placed in
 * onLayout over children that are already measured, and the box outlines are drawn in onDraw
 * beneath them.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.imagesearch.model.BoundingBoxLabel

/**
 * Draws the detected boxes over the camera preview or photo and puts a tappable label with the
 * category name in the middle of each box. A tap reports a [ViewHolderEvent] whose holder carries
 * the tapped [BoundingBoxLabel] as its data.
 */
class BoundingBoxOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A plain holder whose only job is to carry a label and its index as data for the click event.
     */
    private class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val labels = mutableListOf<BoundingBoxLabel>()
    private var onLabelClickListener: OnViewHolderClickListener? = null

    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2.dpInt.toFloat()
    }

    init {
        // FrameLayout skips onDraw by default, and without this call the box outlines would never
        // be drawn.
        setWillNotDraw(false)
    }

    /** Replaces the shown boxes; null or an empty list clears them. */
    fun setInferenceResult(result: List<BoundingBoxLabel>?) {
        // Children and labels are cleared together so their indexes stay aligned.
        removeAllViews()
        labels.clear()
        result?.forEachIndexed { index, label ->
            labels.add(label)
            val labelView = LayoutInflater.from(context)
                .inflate(R.layout.ymnc_item_imagesearch_bounding_box_label, this, false)
            (labelView as? TextView)?.text = label.recognition.title
            val holder = LabelViewHolder(labelView)
            holder.setData(index, label)
            labelView.setOnClickListener { view ->
                onLabelClickListener?.onClicked(ViewHolderEvent(view, holder))
            }
            addView(labelView)
        }
        // Adding views requests a new layout, but the outlines need a redraw of their own.
        invalidate()
    }

    /**
     * Takes a holder-click listener and is an overload next to View.setOnClickListener, not a
     * replacement. Taps on the overlay outside the labels are not reported here.
     */
    fun setOnClickListener(listener: OnViewHolderClickListener?) {
        onLabelClickListener = listener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Each label is centred on its box and kept inside this view.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val rect = labels.getOrNull(i)?.viewRect ?: continue
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // coerceAtLeast(0) keeps the range valid when a label is wider than the view. For
            // example, a width of 1080, a label of 200 and a box centre of 50 give a left of -50,
            // which is clamped to 0.
            val childLeft = (rect.centerX() - childWidth / 2f).toInt().coerceIn(0, (width - childWidth).coerceAtLeast(0))
            val childTop = (rect.centerY() - childHeight / 2f).toInt().coerceIn(0, (height - childHeight).coerceAtLeast(0))
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn before the children, so the labels sit on top of the outlines.
        labels.forEach { canvas.drawRect(it.viewRect, boxPaint) }
    }
}
