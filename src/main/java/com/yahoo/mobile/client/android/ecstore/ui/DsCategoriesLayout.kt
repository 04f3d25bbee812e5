/*
 * Shows discovery categories as a horizontally scrolling grid two rows tall, next to an
 * all-categories button. The layout manager fills items column by column, so even adapter
 * positions land in the top row and odd ones in the bottom row. The nested decoration relies on
 * that pattern to space the items. Callers push data through setData and use the two getters to
 * reach the views they attach click handling to.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsCategoriesLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.DsCategories
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDsCategoriesAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/** Layout represent Categories for discovery screen */
class DsCategoriesLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

  companion object {
    private const val ROW_COUNT = 2
  }

  private val binding = StoDsCategoriesLayoutBinding.inflate(LayoutInflater.from(context), this, true)

  private val categoryAdapter = StoDsCategoriesAdapter()

  init {
    binding.rvDsCategories.apply {
      adapter = categoryAdapter
      // With horizontal orientation the span count is the number of rows, so positions 0 and 1
      // fill the first column, 2 and 3 the second, and so on.
      layoutManager = GridLayoutManager(context, ROW_COUNT)
          .also { it.orientation = LinearLayoutManager.HORIZONTAL }
      addItemDecoration(DsCategoryItemDecoration())
    }
  }

  fun getClickableRecyclerView(): RecyclerView = binding.rvDsCategories

  fun getClickableViews(): Array<View> = arrayOf(binding.btnAllCategories)

  fun setData(dsCategories: DsCategories) {
    categoryAdapter.submitList(dsCategories.dsCategories)
  }

  class DsCategoryItemDecoration() : RecyclerView.ItemDecoration() {

    private val horizontalMargin = pixelOffset(R.dimen.sto_discovery_category_item_horizontal_margin)

    private val verticalMargin = pixelOffset(R.dimen.sto_discovery_category_item_vertical_margin)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      super.getItemOffsets(outRect, view, parent, state)
      outRect.apply {
        // The divisor must match ROW_COUNT. Odd positions such as 3 sit in the bottom row and get
        // a top gap of verticalMargin to separate the rows, and every item gets horizontalMargin
        // on its right.
        when (parent.getChildAdapterPosition(view) % 2) {
          0 -> set(0, 0, horizontalMargin, 0)
          else -> set(0, verticalMargin, horizontalMargin, 0)
        }
      }
    }
  }
}
