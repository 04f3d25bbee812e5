/*
 * Binds one category row, using the adapter's selectedPosition to choose the count, highlight,
 * background and indent label. A selected row shows the overall product count and a visible
 * checkbox. Rows at least two above it get a divider background. Rows below it get an indent
 * label. Each style is recomputed on every bind, so recycled views never keep styling left over
 * from an earlier position.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import android.view.ViewGroup

class CategoryLayerViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_category_layer)) {

    private val dummyIndent: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_listitem_cl_indent) }
    private val productNumber: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_listitem_cl_product_count) }
    private val categoryName: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_listitem_cl_category_name) }
    private val checkBox: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ymnc_listitem_cl_checkbox) }

    init {
        // Registers the whole row view as clickable through the listing event hub.
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(category: MNCCategory, selectedPosition: Int, currentProductCount: Long) {
        // The None row shows the global-search string in place of a title.
        categoryName.text = if (category == MNCCategory.None) string(R.string.ymnc_search_global) else StringUtils.decodeHtmlText(category.title)
        productNumber.text =
                when {
                    // The selected row shows the adapter-wide count unless its category is fake.
                    // Other rows show their own productCount, and any count of zero or less shows
                    // blank.
                    adapterPosition == selectedPosition -> {
                        if (category != MNCCategory.None && category.isFake) {
                            ""
                        } else {
                            if (currentProductCount > 0) {
                                currentProductCount.toString()
                            } else {
                                ""
                            }
                        }
                    }
                    category.productCount > 0 -> {
                        category.productCount.toString()
                    }
                    else -> ""
                }
        setUpItemTextColorAndCheckbox(selectedPosition)
        setUpItemDivider(selectedPosition)
        setUpItemIndent(selectedPosition)
    }

    private fun setUpItemTextColorAndCheckbox(selectedPosition: Int) {
        if (adapterPosition == selectedPosition) {
            checkBox.visibility = View.VISIBLE
            categoryName.isSelected = true
            productNumber.isSelected = true
        } else {
            checkBox.visibility = View.GONE
            categoryName.isSelected = false
            productNumber.isSelected = false
        }
    }

    private fun setUpItemDivider(selectedPosition: Int) {
        // With selectedPosition 3, rows 0 and 1 get the background. Row 2, just above the selected
        // row, and all later rows have it cleared.
        if (adapterPosition <= selectedPosition - 2) {
            itemView.setBackgroundResource(R.drawable.ymnc_filterbar_background)
        } else {
            itemView.setBackgroundResource(0)
        }
    }

    private fun setUpItemIndent(selectedPosition: Int) {
        // Rows after the selected one get the shorter label when the selection is at row 0,
        // otherwise the longer label. Rows before it stay blank.
        dummyIndent.text =
                if (adapterPosition > selectedPosition) {
                    if (selectedPosition == 0) "全" else "全部"
                } else ""
        // When the selection is not the first row, the selected row gets the shorter label,
        // replacing the blank set above.
        if (selectedPosition > 0 && adapterPosition == selectedPosition) {
            dummyIndent.text = "全"
        }
    }
}
