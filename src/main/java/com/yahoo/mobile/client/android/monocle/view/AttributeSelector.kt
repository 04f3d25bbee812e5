/*
 * Shows a horizontal row of filter attribute buttons and opens a drop-down picker for the tapped
 * attribute. A tap first broadcasts a scroll-to-top request. If the selector's top edge is already
 * unclipped, the picker opens at once; otherwise the attribute name is parked and a later onLayout
 * opens it once that holds. Only one button is marked expanded at a time, and it collapses when
 * the picker is dismissed. Filters confirmed in the picker are relayed to the listener set from
 * outside, and setData plus setTrackingParams must both have run before a tap can open anything.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilter
import com.yahoo.mobile.client.android.monocle.network.MNCSrpDataSource
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPattern
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.syncScrollingStateTo
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener
import java.lang.ref.WeakReference

open class AttributeSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lets a host take over a button tap: returning true skips the scroll request, the panel and
     * the tracking event.
     */
    interface OnClickAttributeButtonListener {

        /**
         * This gives you a chance to override behavior of clicking on a particular button.
         */
        fun onAttributeButtonClicked(buttonData: MNCSndFilter): Boolean
    }

    private val autoScrollOffset = pixelSize(R.dimen.ymnc_attribute_selector_scroll_offset)
    /**
     * Scratch objects reused by every getGlobalVisibleRect call; the selector counts as at the top
     * when visibleRect.top equals visibleOffset.y, meaning no ancestor clips its top edge.
     */
    private val visibleRect = Rect()
    private val visibleOffset = Point()

    private lateinit var layoutManager: LinearLayoutManager

    internal lateinit var recyclerView: RecyclerView

    internal lateinit var adapter: AttributeAdapter

    private var currentFilters: List<MNCSndFilter>? = null
    /**
     * Attribute tapped while the selector was clipped; it is opened by onLayout and cleared
     * together with the flag below.
     */
    private var pendingOpenAttributeName: String? = null
    private var pendingOpenPanelOnScrollToTop: Boolean = false
    /**
     * Title of the single button currently drawn expanded, or null when none is.
     */
    private var expandedAttrName: String? = null
    private var conditionData: MNCSearchConditionData? = null

    private var srpDataSource: MNCSrpDataSource? = null

    private var trackingParams: MNCTrackingParams? = null

    private var onClickAttributeButtonListener: OnClickAttributeButtonListener? = null

    private var onFilterConfirmListener: IMNCOnFilterConfirmListener? = null

    private var attrFiltersPicker: AttributePicker? = null

    /**
     * The listener is cleared and a showing picker dismissed here, since the picker is anchored to
     * this view.
     */
    override fun onDetachedFromWindow() {
        onFilterConfirmListener = null
        attrFiltersPicker?.let { if (it.isShowing()) it.dismiss() }
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflate(context, R.layout.ymnc_attribute_selector, this)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // With no item animator, the notifyItemChanged calls from setExpand redraw without a
        // change animation.
        recyclerView = findViewById<RecyclerView>(R.id.ymnc_attribute_selector_recycler_view).apply {
            itemAnimator = null
            layoutManager = this@AttributeSelector.layoutManager
            addItemDecoration(AttributeItemDecoration())
        }
        setupAdapter()
    }

    /**
     * Subclasses may replace this, but they must still assign adapter, because setData, setExpand
     * and scrollToLastSelectedAttribute use it.
     */
    protected open fun setupAdapter() {
        recyclerView.setHasFixedSize(true)
        adapter = AttributeAdapter().apply {
            eventHub {
                setOnClickListener(AttributeViewHolder::class.java, onAttributeClicked)
            }
        }
        recyclerView.adapter = adapter
    }

    /**
     * Finishes a tap that arrived while the selector was clipped: after each layout, such as one
     * caused by the list scrolling up, the top check is repeated until it passes.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val openPanelAttrName = pendingOpenAttributeName
        if (pendingOpenPanelOnScrollToTop && openPanelAttrName != null) {
            getGlobalVisibleRect(visibleRect, visibleOffset)
            if (visibleRect.top == visibleOffset.y) {
                setExpand(openPanelAttrName, true)
                openAttributePanel(openPanelAttrName)
                pendingOpenAttributeName = null
                pendingOpenPanelOnScrollToTop = false
            }
        }
    }

    fun setOnClickAttributeButtonListener(listener: OnClickAttributeButtonListener) {
        onClickAttributeButtonListener = listener
    }

    fun setOnFilterConfirmListener(listener: IMNCOnFilterConfirmListener?) {
        onFilterConfirmListener = listener
    }

    fun setTrackingParams(trackingParams: MNCTrackingParams) {
        this.trackingParams = trackingParams
    }

    /**
     * The tap is ignored if the holder's data is not an MNCSndFilter.
     */
    protected val onAttributeClicked = OnViewHolderClickListener { event ->
        val attributeData = event.holder.getConfiguration().data as? MNCSndFilter ?: return@OnViewHolderClickListener

        onClickAttributeButtonListener?.let {
            if (it.onAttributeButtonClicked(attributeData)) {
                return@OnViewHolderClickListener
            }
        }

        // The title is the key used by setExpand, the adapter lookup and the picker.
        val attrName = attributeData.title
        // Request scrolling up to the top first.
        requestSrpScrollToTop()
        // If the current selector is not very top, wait until it reaches the top.
        getGlobalVisibleRect(visibleRect, visibleOffset)
        if (visibleRect.top == visibleOffset.y) {
            setExpand(attrName, true)
            openAttributePanel(attrName)
        } else {
            pendingOpenPanelOnScrollToTop = true
            pendingOpenAttributeName = attrName
        }

        // Track event
        val trackingParams = this.trackingParams
        val conditionData = this.conditionData
        // The event is sent only when both tracking params and condition data exist; note that
        // spaceId is written into the shared condition data object.
        if (trackingParams != null && conditionData != null) {
            conditionData.spaceId = trackingParams.spaceId.toString()
            // The cluster entry is reported under a localized category title instead of its raw
            // title.
            val name = if (attrName == MNCSndFilter.clusterTitle) {
                resources.getString(R.string.ymnc_category_layer_title)
            } else {
                attrName
            }
            TrackEventPattern.AttributeNameClicked.createEvent(trackingParams, conditionData)
                .withScreenName()
                .withContentName(name)
                .withSearchKeyword()
                .send()
        }

    }

    fun setData(
        srpDataSource: MNCSrpDataSource,
        conditionData: MNCSearchConditionData,
        newFilters: List<MNCSndFilter>,
        skipSameFilters: Boolean
    ) {
        // This is an identity check, so a different list with equal contents still rebuilds the
        // adapter.
        if (currentFilters === newFilters && skipSameFilters) {
            // Do nothing if the list remain the same.
            return
        }

        currentFilters = newFilters
        this.srpDataSource = srpDataSource
        this.conditionData = conditionData

        // Every change replaces the whole list and redraws all items.
        adapter.clear()
        adapter.addAll(newFilters)
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns without showing anything if data, condition, source or tracking params are missing,
     * if there are no filters, or in store or seller mode; one picker instance is created lazily
     * and reused, and a picker that is already showing is left as is.
     */
    private fun openAttributePanel(attrName: String) {
        val filters = currentFilters ?: return
        val conditionData = this.conditionData ?: return
        val sdk = srpDataSource ?: return
        val trackingParams = this.trackingParams ?: return
        if (filters.isEmpty() || conditionData.isInStoreOrSeller) return
        val picker = attrFiltersPicker?.let {
            if (it.isShowing()) {
                return
            }
            it
        } ?: run {
            val p = AttributePicker(context)
            attrFiltersPicker = p
            p
        }
        // The picker gets weak references; onAttributeConfirmed stays reachable through this
        // view's field for as long as the view itself.
        picker.setData(
            sdk,
            conditionData,
            trackingParams,
            filters,
            attrName,
            WeakReference(this),
            WeakReference(onAttributeConfirmed)
        )
        picker.setOnDismissListener(onAttributePanelDismissed)
        // A vertical offset of minus this view's height lifts the drop-down by the selector's own
        // height.
        picker.showAsDropDown(this, 0, -height)
    }

    /**
     * Forwards the picker's confirmation to whatever outside listener is set at that moment, which
     * may be null after detach.
     */
    private val onAttributeConfirmed = object : IMNCOnFilterConfirmListener {
        override fun onFiltersConfirmed(filterType: MNCFilterType, filterSet: IMNCUiFilterSet) {
            onFilterConfirmListener?.onFiltersConfirmed(filterType, filterSet)
        }
    }

    fun scrollToLastSelectedAttribute() {
        // The index is shifted back one and clamped at zero. For example, 3 scrolls to position 2,
        // while 0 or -1 scrolls to position 0.
        val lastUpdate = adapter.findLastUpdateIndex() - 1
        layoutManager.scrollToPositionWithOffset(Math.max(0, lastUpdate), autoScrollOffset)
    }

    fun setExpand(attrName: String, isExpanded: Boolean) {
        // The previous name is cleared before the recursive call so the recursion does not
        // re-enter this branch; re-expanding the same name collapses it first and then expands it
        // again.
        expandedAttrName?.let {
            expandedAttrName = null
            setExpand(it, false)
        }

        // If no item has this name, nothing changes, and expandedAttrName stays null.
        adapter.getByName(attrName)?.let {
            it.isExpanded = isExpanded
            adapter.notifyItemChanged(it)
            expandedAttrName = if (isExpanded) attrName else null
        }
    }

    /**
     * Closing the picker collapses whichever button was expanded.
     */
    private val onAttributePanelDismissed = PopupWindow.OnDismissListener {
        expandedAttrName?.let {
            setExpand(it, false)
        }
    }

    /**
     * Receivers of this local broadcast are expected to scroll the result list; the reply arrives
     * only indirectly through onLayout.
     */
    private fun requestSrpScrollToTop() {
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("action_request_scroll_to_top"))
    }

    /**
     * Copies the other selector's list scroll state into this one, for example when a second copy
     * of the selector replaces the first.
     */
    fun copyLayoutManagerStateFrom(attributeSelector: AttributeSelector) {
        attributeSelector.recyclerView.syncScrollingStateTo(recyclerView)
    }

}
