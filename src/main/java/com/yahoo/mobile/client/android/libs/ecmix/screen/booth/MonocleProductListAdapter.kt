/*
 * Lists products as fixed-width cards for a horizontal strip, with ListAdapter and DiffUtil
 * updating the rows. Holders come from the MNCItemInflater and are sized and configured on
 * creation. Binding delegates to the inflater and adds a like button. When isUtherV3 is set,
 * binding also rewrites the two price fields from the current and list prices. Configuration comes
 * from the delegated DefaultConfigurableAdapter.
 */
package com.yahoo.mobile.client.android.libs.ecmix.screen.booth

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.showLikeButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.StringUtils

class MonocleProductListAdapter(
    private val property: MNCAppProperty,
    private val itemInflater: MNCItemInflater
) : ListAdapter<MNCProduct, MNCItemViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * A single default search condition, shared by every row bind.
     */
    private val searchConditionData = MNCSearchConditionData()

    var isUtherV3 = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MNCItemViewHolder {
        val viewHolder = itemInflater.createProductItemViewHolder(parent)
        viewHolder.itemView.run {
            elevation = getDpInt(1).toFloat()
            // Each card is 144 dp wide and as tall as the strip.
            updateLayoutParams<RecyclerView.LayoutParams> {
                width = getDpInt(144)
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        configuration.applyTo(viewHolder)

        return viewHolder
    }

    override fun onBindViewHolder(holder: MNCItemViewHolder, position: Int) {
        val item = getItem(position) ?: return

        itemInflater.run {
            setData(holder, position, item)
            bindProductItemViewHolder(holder, item, searchConditionData)
            holder.showLikeButton(property, item)
            if (isUtherV3) {
                // Runs after bindProductItemViewHolder, so its price text replaces what the
                // generic bind wrote.
                bindV3Price(holder, item)
            }
        }
    }

    private fun bindV3Price(holder: MNCItemViewHolder, item: MNCProduct) {
        val correctCurrentPrice = item.currentPrice
        val correctListPrice = item.listPrice

        // In the discounted case, a current price of 80 with a list price of 100 shows 80 in
        // price1 and 100 struck through in price2. A current price of 0, or one not below the list
        // price, falls to the else branch, which shows only the list price.
        if (correctCurrentPrice > 0 && correctCurrentPrice < correctListPrice) {
            holder.price1.text = StringUtils.getPrice(correctCurrentPrice)
            holder.price2.text = StringUtils.getPrice(correctListPrice).also {
                // The struck-through list price is hidden when its formatted text has 10 or more
                // characters.
                holder.price2.visibility =
                    if (it.length < 10) View.VISIBLE else View.GONE
            }
            holder.price2.paintFlags = holder.price2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.price1.text = StringUtils.getPrice(correctListPrice)
            holder.price2.text = ""
            holder.price2.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG
            holder.price2.visibility = View.GONE
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<MNCProduct>() {
        override fun areItemsTheSame(oldItem: MNCProduct, newItem: MNCProduct): Boolean {
            // Items match only when they are the same instance, so an equal but newly created
            // product is treated as a removal plus an insertion.
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: MNCProduct, newItem: MNCProduct): Boolean {
            return oldItem == newItem
        }
    }
}
