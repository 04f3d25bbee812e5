/*
 * Renders one table row: a title view holder in a fixed-width container, a horizontal RecyclerView
 * of items and a divider. setData stores the row position, data, spec and vsync helper, then sizes
 * the title and divider, binds the title, refills the items adapter and applies visibility without
 * animation. notifyTitleChanged reuses those stored values, so it must only be called after
 * setData. The stored position and helper also register the items list with the vsync helper while
 * the view is attached to a window. updateVisible expands or collapses the items list by animating
 * its height and the container's alpha, and it cancels any running animators first.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData as setViewHolderData
import com.yahoo.mobile.client.android.monocle.R

internal class TableRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rowContainer: ConstraintLayout by lazy { findViewById(R.id.ymnc_table_row_container) }
    private val titleContainer: FrameLayout by lazy { findViewById(R.id.ymnc_table_row_title_container) }
    private val dividerView: View by lazy { findViewById(R.id.ymnc_table_row_divider) }
    private val itemsRecyclerView: RecyclerView by lazy { findViewById(R.id.ymnc_table_row_items_recycler_view) }
    private val itemsAdapter = TableRowItemAdapter()
    private val itemsDividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL)
    /**
     * Used here only for its configuration, which is applied once to the title view holder.
     */
    private val titleAdapter = DefaultConfigurableAdapter()

    /**
     * These four are null until setData stores them; notifyTitleChanged and the attach and detach
     * hooks depend on them.
     */
    private var rowData: TableRowData? = null
    private var uiSpec: TableUiSpec? = null
    private var rowPosition: Int? = null
    private var vsyncHelper: TableVsyncHelper? = null
    private var titleViewHolder: TableViewHolder? = null

    // Expand/Collapse states
    private var runningHeightAnimator: ValueAnimator? = null
    /**
     * Kept so that a new updateVisible call can cancel the previous animation before it starts
     * another.
     */
    private var runningAlphaAnimator: ValueAnimator? = null
    /**
     * Measured on the first animated expand and reused for later ones; setData clears it.
     */
    private var cachedFullExpandedHeight: Int? = null

    /**
     * inflate must run before any lazy view is read; touching itemsRecyclerView here triggers its
     * findViewById lookup after the layout exists.
     */
    init {
        inflate(context, R.layout.ymnc_view_table_row, this)
        itemsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemsRecyclerView.adapter = itemsAdapter
        itemsRecyclerView.addItemDecoration(itemsDividerItemDecoration)
    }

    fun getClickableRecyclerView(): RecyclerView {
        // Return the items RecyclerView as the default clickable view.
        return itemsRecyclerView
    }

    fun notifyItemChanged(position: Int, payload: Any? = null) {
        itemsAdapter.notifyItemChanged(position, payload)
    }

    fun notifyTitleChanged() {
        // Throws IllegalStateException if setData has not run yet.
        val position = checkNotNull(rowPosition) { "rowPosition is null" }
        val data = checkNotNull(rowData) { "rowData is null" }
        val spec = checkNotNull(uiSpec) { "uiSpec is null" }
        bindRowTitle(position, data, spec)
    }

    /**
     * The title view holder is created lazily on the first call and reused afterwards, so later
     * calls only rebind it with fresh data.
     */
    private fun bindRowTitle(rowPosition: Int, data: TableRowData, uiSpec: TableUiSpec) {
        val titleData = data.rowTitleData
        val factory = uiSpec.viewHolderFactory
        val titleViewType = factory.rowTitleViewType

        var viewHolder = titleViewHolder
        // On the first bind, the new holder's view replaces anything in the title container, and
        // the adapter configuration is applied only at this point.
        if (viewHolder == null) {
            viewHolder = factory.createViewHolder(this, titleViewType)
            titleContainer.removeAllViews()
            titleContainer.addView(viewHolder.itemView)
            titleViewHolder = viewHolder
            titleAdapter.configuration.applyTo(viewHolder)
        }

        // bind data to view holder and refresh it.
        factory.bindViewHolder(viewHolder, 0, titleData)
        // The binding position is 0 because the container holds a single title; the real row
        // position is set on the holder separately.
        viewHolder.rowPosition = rowPosition
        viewHolder.setViewHolderData(0, titleData)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val position = rowPosition
        if (position != null) {
            // Registration is keyed by row position and is skipped if setData has not run yet.
            vsyncHelper?.register(position, itemsRecyclerView)
        }
    }

    override fun onDetachedFromWindow() {
        val position = rowPosition
        if (position != null) {
            vsyncHelper?.unregister(position, itemsRecyclerView)
        }
        super.onDetachedFromWindow()
    }

    fun removeColumn(columnIndex: Int) {
        val totalCount = itemsAdapter.itemCount
        // After removal, columnIndex holds the item that followed the removed one, so the range
        // refresh that starts there rebinds every shifted item.
        itemsAdapter.remove(columnIndex)
        itemsAdapter.notifyItemRemoved(columnIndex)
        // totalCount is read before removal. For 5 items and columnIndex 1, positions 1 to 3 are
        // refreshed (count 3).
        itemsAdapter.notifyItemRangeChanged(columnIndex, totalCount - columnIndex - 1)
    }

    /**
     * Set data to this "Table Row View", always rebind data with new view available.
     */
    fun setData(
        rowPosition: Int,
        rowData: TableRowData,
        uiSpec: TableUiSpec,
        vsyncHelper: TableVsyncHelper
    ) {
        // Cache for later rebinding.
        this.rowData = rowData
        this.uiSpec = uiSpec
        this.rowPosition = rowPosition
        this.vsyncHelper = vsyncHelper
        // Clearing the cache makes the next animated expand remeasure the height for the new
        // items.
        cachedFullExpandedHeight = null

        // Handle row title area
        (titleContainer.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.width = uiSpec.rowTitleWidth
            titleContainer.layoutParams = it
        }

        // Bind row title
        bindRowTitle(rowPosition, rowData, uiSpec)

        // Handle row items area
        itemsRecyclerView.contentDescription = "MNCTableRowRecyclerView#$rowPosition"

        // Handle divider area
        dividerView.setBackgroundColor(uiSpec.dividerColor)
        (dividerView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.width = uiSpec.dividerSize
            dividerView.layoutParams = it
        }

        // Handle divider drawable
        itemsDividerItemDecoration.setDrawable(uiSpec.createDividerDrawable())

        // Bind row data
        itemsAdapter.uiSpec = uiSpec
        itemsAdapter.rowPosition = rowPosition
        // The item list is fully replaced, and notifyDataSetChanged rebinds every visible item.
        itemsAdapter.clear()
        itemsAdapter.addAll(rowData.rowItems)
        itemsAdapter.notifyDataSetChanged()

        // Handle visibility
        updateVisible(rowData.visible, false)
    }

    /**
     * Update visibility of this row view, both expand and collapse are supported.
     */
    fun updateVisible(visible: Boolean, animated: Boolean) {
        // Returns with no change if the params are not ConstraintLayout params, and in that case
        // running animators are not cancelled.
        val layoutParam =
            itemsRecyclerView.layoutParams as? ConstraintLayout.LayoutParams ?: return

        runningHeightAnimator?.cancel()
        runningAlphaAnimator?.cancel()

        // Without animation, alpha goes back to fully opaque and the height is set straight to
        // WRAP_CONTENT or 0.
        if (!animated) {
            rowContainer.alpha = 1f
            rowContainer.postInvalidateOnAnimation()
            layoutParam.height = if (visible) ConstraintLayout.LayoutParams.WRAP_CONTENT else 0
            itemsRecyclerView.layoutParams = layoutParam
            return
        }

        // Decide height, alpha and delay params of the animation.
        val fromHeight: Int
        val toHeight: Int
        val fromAlpha: Float
        val toAlpha: Float
        val fadeDuration: Long
        val delay: Long
        // Expand: the height grows for 200ms with no delay, then the alpha fades in over the next
        // 100ms. Collapse: the alpha fades out over the first 100ms, then the height shrinks from
        // 100ms to 300ms.
        if (visible) {
            fromHeight = 0
            toHeight = getFullExpandedHeight()
            fadeDuration = 200L
            delay = 0L
            fromAlpha = 0f
            toAlpha = 1f
        } else {
            // A collapse starts from the current laid-out height, so it also works if the list is
            // caught partway through an expand.
            fromHeight = itemsRecyclerView.height
            toHeight = 0
            fadeDuration = 0L
            delay = 100L
            fromAlpha = 1f
            toAlpha = 0f
        }

        // Height transition animation
        val heightAnimator = ValueAnimator.ofFloat(0f, 1f)
        heightAnimator.startDelay = delay
        heightAnimator.duration = 200L
        heightAnimator.interpolator = AccelerateDecelerateInterpolator()
        heightAnimator.addUpdateListener {
            // animatedValue is the interpolated fraction. For a collapse from 240 to 0 at 0.25,
            // the result is -240*0.25+240 = 180.
            val height = ((toHeight - fromHeight) * it.animatedValue as Float + fromHeight).toInt()
            // The same captured params object is changed on each frame, and reassigning it
            // triggers a relayout.
            layoutParam.height = height
            itemsRecyclerView.layoutParams = layoutParam
        }
        runningHeightAnimator = heightAnimator
        heightAnimator.start()

        // Alpha transition animation
        val alphaAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha)
        // When expanding, alpha is set to 0 right away so the items stay hidden during the 200ms
        // wait before the fade starts.
        if (fadeDuration > 0L) {
            rowContainer.alpha = fromAlpha
            postInvalidateOnAnimation()
        }
        alphaAnimator.startDelay = fadeDuration
        alphaAnimator.duration = 100
        alphaAnimator.interpolator = AccelerateDecelerateInterpolator()
        alphaAnimator.addUpdateListener {
            rowContainer.alpha = it.animatedValue as Float
            rowContainer.postInvalidateOnAnimation()
        }
        runningAlphaAnimator = alphaAnimator
        alphaAnimator.start()
    }

    /**
     * Measures the list at WRAP_CONTENT, with the width capped at the display width and the height
     * unbounded, then caches the result until the next setData. It returns 0 without caching if
     * the params are not ConstraintLayout params.
     */
    private fun getFullExpandedHeight(): Int {
        val cached = cachedFullExpandedHeight
        if (cached != null) {
            return cached
        }

        val layoutParams =
            itemsRecyclerView.layoutParams as? ConstraintLayout.LayoutParams ?: return 0

        // This leaves the height param at WRAP_CONTENT; the height animator overwrites it on each
        // update.
        layoutParams.height = LayoutParams.WRAP_CONTENT
        itemsRecyclerView.layoutParams = layoutParams

        val width = resources.displayMetrics.widthPixels
        itemsRecyclerView.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        val height = itemsRecyclerView.measuredHeight

        cachedFullExpandedHeight = height

        return height
    }
}
