/*
 * Builds the flat row list for a category-path picker and binds each row through
 * CategoryLayerViewHolder. setData rebuilds the list in a fixed order. An optional
 * MNCCategory.None row comes first, then ancestors, then the current category, then its
 * subcategories. The index of the current category is kept as selectedPosition and passed, with
 * the overall product count, to every bind. The adapter is itself the backing MutableList through
 * DefaultDataSet, so the list calls here edit the rows directly.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData as bindViewHolderData
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class CategoryLayerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ConfigurableAdapter by DefaultConfigurableAdapter(), MutableList<MNCCategory> by DefaultDataSet() {

    /**
     * Index of the current category's row; the view holder compares its adapterPosition with it.
     */
    private var selectedPosition = -1
    private var currentProductCount = -1L

    fun setData(catTree: Map<Int, MNCCategory>, conditionData: MNCSearchConditionData, subCategories: List<MNCCategory>, currentProductCount: Long) {
        clear()
        selectedPosition = 0
        this.currentProductCount = currentProductCount
        addAncestorCategories(catTree, conditionData)
        // Recorded after ancestors are added, so it equals the current category's index. Example:
        // a None row plus catTree[1] and catTree[2] give size 3, so the current category lands at
        // index 3.
        selectedPosition = size
        // Falls back to the None row when no category is chosen, so a selected row always exists.
        add(conditionData.category ?: MNCCategory.None)
        addDescendantCategories(conditionData, subCategories)
        notifyDataSetChanged()
    }

    private fun addAncestorCategories(catTree: Map<Int, MNCCategory>?, conditionData: MNCSearchConditionData) {
        val category = conditionData.category
        // With no tree, the None row is added only for a real, non-fake category in a keyword or
        // store/seller search.
        if (catTree.isNullOrEmpty()) {
            if (category != null && category.isValidCategory() && !category.isFake && isSearchInSeller(conditionData)) {
                add(0, MNCCategory.None)
            }
        } else {
            if (isSearchInSeller(conditionData)) {
                add(0, MNCCategory.None)
            }
            // Adds levels 1 up to level-1; level 3 adds catTree[1] and catTree[2], and levels
            // missing from the map are skipped.
            category?.level?.let { level ->
                for (i in 1 until level) {
                    addNotNull(catTree[i])
                }
            }
        }
    }

    private fun addDescendantCategories(conditionData: MNCSearchConditionData, subCategories: List<MNCCategory>) {
        if (subCategories.isEmpty()) return

        if (conditionData.isInStoreOrSeller) {
            // This changes the passed subcategory objects themselves, marking them seller-defined
            // like their parent.
            if (conditionData.category?.isSellerDefined == true) {
                subCategories.forEach {
                    it.isSellerDefined = true
                }
            }
        }
        addAll(subCategories)
    }

    /**
     * True when a keyword is present or the search is limited to a store or seller.
     */
    private fun isSearchInSeller(conditionData: MNCSearchConditionData) = !TextUtils.isEmpty(conditionData.keyword) || conditionData.isInStoreOrSeller

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryLayerViewHolder(parent)
                .also {
                    configuration.applyTo(it)
                }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = get(position)
        holder.bindViewHolderData(position, category)
        (holder as? CategoryLayerViewHolder)
                ?.bindTo(category, selectedPosition, currentProductCount)
    }

    override fun getItemCount() = size
}

private fun MutableCollection<MNCCategory>.addNotNull(category: MNCCategory?) {
    category?.let {
        add(it)
    }
}
