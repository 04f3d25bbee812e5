/*
 * Shows a category selection bar as a RecyclerView row and fills it with category lists from a
 * search result. The bar is looked up lazily. bindTo styles and fills it. Its state is saved and
 * restored through the listing's state callback, which is set at construction. The listener
 * setters pass straight through to the bar.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.CategorySelectBar
import com.yahoo.mobile.client.android.monocle.view.listener.OnCategorySelectorSwipeListener

internal class CategorySelectorViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        inflateItemView(parent, R.layout.ymnc_item_category_selector)
    ) {

    /**
     * Lazy lookup finds the view on first use, and that first use can be a state callback that
     * runs before any bind.
     */
    private val categorySelectBar by lazy { itemView.findViewById<CategorySelectBar>(R.id.ymnc_srp_category_select_bar) }

    init {
        // The callback is set once per holder. The bar writes its own state into the listing's
        // Bundle and later reads it back, so that state follows the listing's save and restore.
        configuration.stateCallback = object : ViewHolderStateCallback {
            override fun onSaveStates(states: Bundle) {
                categorySelectBar.saveState(states)
            }

            override fun onRestoreStates(states: Bundle) {
                categorySelectBar.restoreState(states)
            }
        }
    }

    fun bindTo(
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult
    ) {
        categorySelectBar.setCategoryStyle(conditionData.uiSpec)
        // In store or seller context the first argument is null, so suggestions are dropped and
        // only a category list is shown.
        if (conditionData.isInStoreOrSeller) {
            // Whether any custom categories exist picks this branch. What is shown is the lookup
            // keyed by the current category, which need not be the whole custom list.
            if (searchResult.customCategories.isNotEmpty()) {
                categorySelectBar.setData(
                    null,
                    searchResult.getCustomCategories(conditionData.category)
                )
            } else {
                // Without custom categories, the regular categories fill the bar.
                categorySelectBar.setData(null, searchResult.categories)
            }
        } else {
            // Outside store or seller context, suggestions are shown alongside the regular
            // categories.
            categorySelectBar.setData(
                searchResult.categorySuggestions,
                searchResult.categories
            )
        }
    }

    fun setOnCategoryBarSwipeListener(listener: OnCategorySelectorSwipeListener?) {
        categorySelectBar.setOnCategoryBarSwipeListener(listener)
    }

    fun setOnCategoryButtonClickListener(listener: CategorySelectBar.OnCategoryButtonClickListener?) {
        categorySelectBar.setOnCategoryButtonClickListener(listener)
    }
}
