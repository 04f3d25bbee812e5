/*
 * Shows a list of keywords as centered, wrapping chips in a RecyclerView that uses a flexbox
 * layout manager. Keywords passed to setData are copied into the view's own list.
 * MNCSuggestedItemLayoutHelper then lays them out against the view's current width, measuring with
 * the text paint of the chip button, and the adapter receives the result's visible items. Because
 * that pass needs a real width, it is deferred until onLayout when no width is known yet. It also
 * runs again whenever the laid-out size changes.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpViewKeywordDdBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamKeywordItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.view.utils.MNCSuggestedItemLayoutHelper

@StabilityInferred(parameters = 0)
class ShpKeywordDdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The adapter registers its keyword delegate under the same item layout that createTextPaint
     * inflates, so chips are measured with the paint they are drawn with.
     */
    private val adapter = ShpDelegationAdapter().apply {
        addAdapterDelegate(
            R.layout.shp_listitem_mega_stream_keyword_item,
            ShpMegaStreamKeywordItemAdapterDelegate()
        )
    }
    private val layoutManager = FlexboxLayoutManager(context).apply {
        justifyContent = JustifyContent.CENTER
    }
    private var keywords = mutableListOf<ShpMegaStreamKeywordItemUiModel>()
    private val layoutHelper = MNCSuggestedItemLayoutHelper<ShpMegaStreamKeywordItemUiModel>(
        getString = { it.keyword },
        spanGap = 12.dpInt,
        verticalGap = 4.dpInt,
        horizontalPadding = 16.dpInt,
        verticalPadding = 1.dpInt
    )
    private var binding = ShpViewKeywordDdBinding.inflate(LayoutInflater.from(context), this, true)
    val clickableRecyclerView: RecyclerView
        get() = binding.recyclerView
    /**
     * The paint comes from a throwaway inflation of the item layout, so text sizing matches the
     * real chip button's font and size.
     */
    private val keywordTextPaint = createTextPaint()
    /**
     * Set when keywords arrive before the view has a width, or when the size changes; onLayout
     * clears it once the keywords are laid out.
     */
    private var needLayoutKeywords = false
    /**
     * These hold the size the keywords were last laid out for. Starting at 0, the first non-zero
     * layout always triggers a pass.
     */
    private var layoutWidth = 0
    private var layoutHeight = 0

    init {
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
    }

    private fun createTextPaint(): TextPaint {
        val sizingLayout = View.inflate(context, R.layout.shp_listitem_mega_stream_keyword_item, null)
        val button = sizingLayout.findViewById<Button>(R.id.keyword)
        return button.paint
    }

    private fun layoutKeywords() {
        // Uses the view's current width. If the helper returns null, the adapter keeps whatever
        // items it showed before.
        val layoutResult = layoutHelper.layout(width, MNCDisplayMode.Grid, keywords, keywordTextPaint)
            ?: return

        adapter.setData(layoutResult.visibleItems)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = right - left
        val height = bottom - top
        // For example, if the width goes from 1080 to 720 px, the chips are re-fitted to the
        // narrower row.
        if (width != layoutWidth || height != layoutHeight) {
            needLayoutKeywords = true
        }

        if (needLayoutKeywords) {
            layoutKeywords()
            // request another layout pass once the new items are set
            post {
                requestLayout()
            }
            // The laid-out size is recorded here, so the posted requestLayout pass at the same
            // size does not lay the keywords out again.
            needLayoutKeywords = false
            layoutWidth = width
            layoutHeight = height
        }
    }

    fun setData(keywords: List<ShpMegaStreamKeywordItemUiModel>) {
        // Lists compare element by element, so an equal list skips both the copy and the relayout.
        if (this.keywords == keywords) {
            return
        }

        this.keywords.clear()
        this.keywords.addAll(keywords)
        // A width of 0 means the view has not been laid out yet, so the work waits for onLayout to
        // see the flag.
        if (width > 0) {
            layoutKeywords()
        } else {
            needLayoutKeywords = true
        }
    }
}
