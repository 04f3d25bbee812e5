package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.search.AucSearchItemDecorator
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Grid of the listings other buyers also viewed, drawn with the search result item views. Adult
 * listings are masked until restricted content is unlocked; a Boolean payload of
 * notifyItemRangeChanged carries a new unlocked state.
 */
class ProductItemViewAlsoViewAdapter(
    private val itemList: List<MNCProduct>,
    private val itemInflaterFactory: MNCItemInflater,
    private var isUnlockedRestrictedContentValue: Boolean
) : RecyclerView.Adapter<MNCItemViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    private var searchItemDecorator: AucSearchItemDecorator? = null

    private fun createConditionData() = MNCSearchConditionData().apply {
        uiSpec.showRestrictedMask = !isUnlockedRestrictedContentValue
    }

    override fun getItemCount(): Int = itemList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MNCItemViewHolder {
        val decorator = searchItemDecorator ?: AucSearchItemDecorator(parent.context).also { searchItemDecorator = it }
        return itemInflaterFactory.createProductItemViewHolder(parent, itemDecorator = decorator).also { holder ->
            configuration.applyTo(holder)
        }
    }

    override fun onBindViewHolder(holder: MNCItemViewHolder, position: Int) {
        val product = itemList[position]
        holder.setData(position, product)
        itemInflaterFactory.bindProductItemViewHolder(holder, product, createConditionData(), searchItemDecorator)
    }

    override fun onBindViewHolder(holder: MNCItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // The last Boolean payload is the current unlocked state; the item is rebound with it.
        payloads.filterIsInstance<Boolean>().lastOrNull()?.let { isUnlockedRestrictedContentValue = it }
        onBindViewHolder(holder, position)
    }
}
