/*
 * A RecyclerView row holding a layout of recommended products per topic category; bindTo hands the
 * list, which may be null, straight to that layout's updateProducts.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemTopicRecommendedProductsBinding
import com.yahoo.mobile.client.android.ecstore.models.TopicCategory
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoTopicRecommendedProductsViewHolder(
    private val binding: StoItemTopicRecommendedProductsBinding
) : RecyclerView.ViewHolder(binding.root) {
    init {
        config {
            // The inner clickableRecyclerView is registered through config as a nested
            // RecyclerView of this row.
            setNestedRecyclerViews(listOf(binding.topicRecommendedProductLayout.clickableRecyclerView))
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemTopicRecommendedProductsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(list: List<TopicCategory>?) {
        binding.topicRecommendedProductLayout.updateProducts(list)
    }
}
