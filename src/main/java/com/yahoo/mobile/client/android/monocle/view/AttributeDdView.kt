/*
 * Shows a title and a flexbox RecyclerView of suggested attribute values, trimmed to fit the
 * view's width. setData stores the suggestion, display mode and predicted category ids, and
 * configures the layout manager and container for the mode. It then runs layoutAttributeValues at
 * once if the view has a width, or flags the work for onLayout. layoutAttributeValues asks
 * SuggestedItemLayoutHelper which items fit, refills the adapter, and appends an image-search
 * entrance for clothing predictions. onLayout re-runs it whenever the view's size changes.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCAttributeSuggestion
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.ImageSearchEntrance
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.view.utils.SuggestedItemLayoutHelper

/**
 * View showing suggested attribute values in a flexbox list.
 */
class AttributeDdView
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var displayMode: MNCDisplayMode? = null

    private var layoutHeight: Int = 0
    private var layoutWidth: Int = 0
    // Set when items must be recomputed at the next onLayout, either by setData before the view
    // has a width or by a size change.
    private var needLayoutItems: Boolean = false

    private var predictedCategoryIds: List<String>? = null
    private var suggestion: MNCAttributeSuggestion? = null

    private val adapter = AttributeDdItemAdapter()
    private val layoutManager = FlexboxLayoutManager(context)
    private val layoutHelper = SuggestedItemLayoutHelper<MNCUiFilter>(
        getItemText = { it.name }
    )

    private val containerView: ConstraintLayout
    private val titleView: TextView
    private val recyclerView: RecyclerView

    // Item labels are measured with the same paint a real chip button uses, so width estimates
    // match the rendered text.
    private val attributeTextPaint = createTextPaint()

    init {
        View.inflate(context, R.layout.ymnc_dd_attribute_view, this)

        containerView = findViewById(R.id.ymnc_srp_attribute_dd_container)
        titleView = findViewById(R.id.ymnc_srp_attribute_dd_title)
        recyclerView = findViewById(R.id.ymnc_srp_attribute_dd_attributes)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    private fun createTextPaint(): TextPaint {
        // Inflated without a parent only to borrow its button's paint; this view is never
        // attached.
        val dummyContainer: View = inflate(context, R.layout.ymnc_dd_attribute_item, null)
        val textButton: Button = dummyContainer.findViewById(R.id.ymnc_srp_attribute_dd_item_text)
        return textButton.paint
    }

    private fun layoutAttributeValues() {
        // Returns early until setData has supplied all three values. A null suggestion leaves the
        // adapter's current items in place.
        val displayMode = displayMode ?: return
        val suggestion = suggestion ?: return
        val predictedCategoryIds = predictedCategoryIds ?: return
        val isClothingCategory = "predicted_category_clothes" in predictedCategoryIds

        if (displayMode == MNCDisplayMode.Grid) {
            // In grid mode, clothing predictions allow 4 item lines instead of 5. List mode leaves
            // the helper's setting untouched.
            layoutHelper.itemMaxLinesInGridMode = if (isClothingCategory) 4 else 5
        }

        // Uses the view's current width. A null result returns without touching the adapter.
        val result = layoutHelper.layout(
            cardWidth = width,
            displayMode = displayMode,
            items = suggestion.attributes,
            itemTextPaint = attributeTextPaint
        ) ?: return

        // Set before the adapter is refilled, so holders created for the new items get the
        // computed cap.
        adapter.itemMaxWidth = result.itemMaxWidth
        adapter.clear()
        adapter.addAll(result.visibleItems)

        if (isClothingCategory) {
            adapter.add(ImageSearchEntrance(displayMode))
        }

        // A full refresh is used because the contents were replaced wholesale.
        adapter.notifyDataSetChanged()
    }

    // Counts every adapter element, including the image-search entrance when one was appended.
    val attributeCount: Int get() = adapter.size

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)

        val newWidth = right - left
        val newHeight = bottom - top

        // Compares against the size recorded at the last item layout. The first pass with a
        // nonzero size always differs from the initial 0×0.
        if (newWidth != layoutWidth || newHeight != layoutHeight) {
            needLayoutItems = true
        }

        if (needLayoutItems) {

            layoutAttributeValues()
            // Posted so the extra layout happens after this pass instead of being requested while
            // a layout is in progress.
            post { requestLayout() }
            needLayoutItems = false
            // The size is recorded only after an item layout, so a later pass at the same size
            // skips recomputation.
            layoutWidth = newWidth
            layoutHeight = newHeight
        }
    }

    fun setData(
        suggestion: MNCAttributeSuggestion?,
        displayMode: MNCDisplayMode,
        predictedCategoryIds: List<String>
    ) {
        // Input equal to the stored values skips all work, including the layout-manager and
        // container setup.
        if (this.suggestion == suggestion
            && this.displayMode == displayMode
            && this.predictedCategoryIds == predictedCategoryIds) {
            return
        }

        this.suggestion = suggestion
        this.displayMode = displayMode
        this.predictedCategoryIds = predictedCategoryIds

        layoutHelper.setupLayoutManager(
            layoutManager = layoutManager,
            displayMode = displayMode
        )

        layoutHelper.setupContainer(
            containerView = containerView,
            titleViewId = titleView.id,
            displayMode = displayMode
        )

        // Width is 0 before the first layout, so the item work is deferred to onLayout through
        // needLayoutItems.
        if (width > 0) {
            layoutAttributeValues()
        } else {
            needLayoutItems = true
        }
    }

    val clickableRecyclerView: RecyclerView
        get() = recyclerView
}
