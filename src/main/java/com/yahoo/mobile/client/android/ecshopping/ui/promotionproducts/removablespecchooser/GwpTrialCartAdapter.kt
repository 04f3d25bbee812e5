/*
 * ListAdapter for the GwpTrialCart list whose rows are GwpTrialCartViewHolder instances, each
 * inflating its own layout from the parent.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

internal class GwpTrialCartAdapter : ListAdapter<GwpTrialCartUiModel, GwpTrialCartViewHolder>(
    differ
) {

    /**
     * Every view type gets the same holder, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GwpTrialCartViewHolder {
        return GwpTrialCartViewHolder(parent)
    }

    override fun onBindViewHolder(holder: GwpTrialCartViewHolder, position: Int) {}

    companion object {

        /**
         * Passed to the ListAdapter superclass, which uses it to compare old and new lists handed
         * to submitList.
         */
        private val differ = object : DiffUtil.ItemCallback<GwpTrialCartUiModel>() {
            override fun areItemsTheSame(
                oldItem: GwpTrialCartUiModel,
                newItem: GwpTrialCartUiModel
            ) = false

            override fun areContentsTheSame(
                oldItem: GwpTrialCartUiModel,
                newItem: GwpTrialCartUiModel
            ) = false
        }
    }
}
