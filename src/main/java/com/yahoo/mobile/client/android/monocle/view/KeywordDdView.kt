/*
 * Fills a flexbox list with the suggested keywords that the layout helper fits into the view's
 * width for the display mode. When the predicted categories include clothes, it appends an image
 * search entrance after them. setData stores the suggestion, mode and category ids, and configures
 * the layout manager and container for the mode. It then lays out right away if the view already
 * has a width; otherwise it marks the layout as pending. onLayout lays out again whenever the size
 * changes or a layout is pending. Text widths are measured with the paint of an inflated keyword
 * button.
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
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCKeywordSuggestion
import com.yahoo.mobile.client.android.monocle.uimodel.ImageSearchEntrance
import com.yahoo.mobile.client.android.monocle.view.utils.SuggestedItemLayoutHelper

/**
 * View showing suggested keywords in a flexbox list, laid out like [AttributeDdView]: only the
 * keywords that fit are shown, followed by the image search entrance for clothing categories.
 */
class KeywordDdView
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var displayMode: MNCDisplayMode? = null

    // The size at the last keyword layout. onLayout compares against it to spot size changes.
    private var layoutHeight: Int = 0
    private var layoutWidth: Int = 0
    // Set when the keywords must be laid out on the next onLayout: after a size change, or when
    // setData came before the view had a width.
    private var needLayoutItems: Boolean = false

    private var predictedCategoryIds: List<String>? = null
    private var suggestion: MNCKeywordSuggestion? = null

    private val adapter = KeywordDdItemAdapter()
    private val layoutManager = FlexboxLayoutManager(context)
    private val layoutHelper = SuggestedItemLayoutHelper<String>(
        getItemText = { it }
    )

    private val containerView: ConstraintLayout
    private val titleView: TextView
    private val recyclerView: RecyclerView

    private val keywordTextPaint = createTextPaint()

    init {
        View.inflate(context, R.layout.ymnc_dd_keyword_view, this)

        containerView = findViewById(R.id.ymnc_srp_keyword_dd_container)
        titleView = findViewById(R.id.ymnc_srp_keyword_dd_title)
        recyclerView = findViewById(R.id.ymnc_srp_keyword_dd_keywords)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    private fun createTextPaint(): TextPaint {
        // Measured with the paint of a keyword button, so widths follow the drawn text style.
        val dummyContainer: View = inflate(context, R.layout.ymnc_dd_keyword_item, null)
        val textButton: Button = dummyContainer.findViewById(R.id.ymnc_srp_keyword_dd_item_text)
        return textButton.paint
    }

    private fun layoutKeywords() {
        // Nothing happens until setData has supplied all three values. A null suggestion therefore
        // leaves the previously shown items in place.
        val displayMode = displayMode ?: return
        val suggestion = suggestion ?: return
        val predictedCategoryIds = predictedCategoryIds ?: return
        val isClothingCategory = "predicted_category_clothes" in predictedCategoryIds

        if (displayMode == MNCDisplayMode.Grid) {
            // In grid mode, clothing gets 4 lines of keywords instead of 5. List mode leaves the
            // helper's value as it is.
            layoutHelper.itemMaxLinesInGridMode = if (isClothingCategory) 4 else 5
        }

        // A null result from the helper keeps the items that are already shown.
        val result = layoutHelper.layout(
            cardWidth = width,
            displayMode = displayMode,
            items = suggestion.keywords,
            itemTextPaint = keywordTextPaint
        ) ?: return

        adapter.itemMaxWidth = result.itemMaxWidth
        adapter.clear()
        // Only the items the helper fitted are added. Any further keywords are not shown.
        adapter.addAll(result.visibleItems)

        if (isClothingCategory) {
            // The entrance is a further adapter item, so keywordCount includes it.
            adapter.add(ImageSearchEntrance(displayMode))
        }

        adapter.notifyDataSetChanged()
    }

    val keywordCount: Int get() = adapter.size

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)

        // The new size comes from the layout bounds: right 1080 minus left 0 gives a width of
        // 1080.
        val newWidth = right - left
        val newHeight = bottom - top

        if (newWidth != layoutWidth || newHeight != layoutHeight) {
            needLayoutItems = true
        }

        if (needLayoutItems) {
            layoutKeywords()
            // The items change during this layout pass, so another layout is posted to measure
            // them.
            post { requestLayout() }
            needLayoutItems = false
            // Recording the laid-out size means the posted layout finds no change and does not lay
            // out the keywords again.
            layoutWidth = newWidth
            layoutHeight = newHeight
        }
    }

    fun setData(
        suggestion: MNCKeywordSuggestion?,
        displayMode: MNCDisplayMode,
        predictedCategoryIds: List<String>
    ) {
        // Equal data skips all the work. The comparison uses equals, so an equal but new
        // suggestion also skips.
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

        // The width is 0 before the first layout, and the helper would get a zero card width. In
        // that case the work waits for onLayout.
        if (width > 0) {
            layoutKeywords()
        } else {
            needLayoutItems = true
        }
    }

    val clickableRecyclerView: RecyclerView
        get() = recyclerView
}
