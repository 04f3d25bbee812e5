/*
 * Shows recommended products in a grid by wrapping a product holder built by a shared item
 * inflater. onCreateViewHolder builds the grid holder and wraps it together with that inflater,
 * and each bind passes the product back through the same inflater. The wrapper tags itself with a
 * ViewHolderConfiguration, registers the card and its optional buttons with eventHub, and lists
 * the image carousel as a nested RecyclerView. The column count depends on screen size.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.DynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.adapters.endless.FragmentEventAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class YouMayLikeItemAdapterDelegate : DynamicSpanAdapterDelegate<YouMayLikeItemUiModel, YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder>, FragmentEventAdapterDelegate {
    /**
     * The test is strictly greater than 6: a 6.0 inch screen gets 2 columns and a 6.5 inch screen
     * gets 3.
     */
    override fun getSpanCount(): Int {
        return if (ViewUtils.getScreenInches() > 6) {
            3
        } else {
            2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): YouMayLikeItemViewHolder {
        val mncInflater: MNCItemInflater = MonocleUtils.getMonocleItemInflater(context = parent.context)
        // The as-cast throws ClassCastException if Grid mode yields any other holder type.
        val mncViewHolder: MNCGridItemViewHolder = mncInflater.createProductItemViewHolder(parent, MNCDisplayMode.Grid, null) as MNCGridItemViewHolder

        return YouMayLikeItemViewHolder(mncViewHolder, mncInflater)
    }

    override fun onBindViewHolder(holder: YouMayLikeItemViewHolder, item: YouMayLikeItemUiModel) {
        holder.bind(item)
    }

    /**
     * Payload updates go to the holder, which rebinds only when payloads is empty.
     */
    override fun onBindViewHolder(holder: YouMayLikeItemViewHolder, item: YouMayLikeItemUiModel, payloads: List<Any>) {
        holder.bind(item, payloads)
    }

    /**
     * Keeps the inflater that created mncViewHolder so that each bind goes back through it.
     */
    class YouMayLikeItemViewHolder internal constructor(private val mncViewHolder: MNCGridItemViewHolder, private val mncInflater: MNCItemInflater) : RecyclerView.ViewHolder(mncViewHolder.itemView) {

        // store search condition for productItemViewHolder binding
        private val searchConditionData: MNCSearchConditionData = MNCSearchConditionData().also { searchConditionData ->
            searchConditionData.uiSpec.showCompareAction = false
        }

        init {
            itemView.setTag(R.id.listing_configurationData, ViewHolderConfiguration(this))

            // itemView takes both clicks and long clicks. Each button is registered only if the
            // grid holder has it, so a layout without that button simply skips it.
            eventHub {
                setClickableViews(itemView)
                setLongClickableViews(itemView)

                mncViewHolder.likeButton?.let { likeButton ->
                    setClickableViews(likeButton)
                }

                mncViewHolder.similarButton?.let { similarProductButton ->
                    setClickableViews(similarProductButton)
                }

                mncViewHolder.moreButton?.let { moreActionButton ->
                    setClickableViews(moreActionButton)
                }

                mncViewHolder.addToCartButton?.let { addToCartButton ->
                    setClickableViews(addToCartButton)
                }
            }

            config {
                // Lists the product image carousel as a nested RecyclerView of this row.
                setNestedRecyclerViews(listOf(mncViewHolder.imageRecyclerView))
            }
        }

        fun bind(youMayLikeItemUiModel: YouMayLikeItemUiModel) {
            // The same searchConditionData instance, with the compare action turned off, is reused
            // on every bind.
            mncInflater.bindProductItemViewHolder(mncViewHolder, youMayLikeItemUiModel.product, searchConditionData, null)
        }

        fun bind(youMayLikeItemUiModel: YouMayLikeItemUiModel, payloads: List<Any>) {
            // A non-empty payload list does nothing here, so a partial change leaves the current
            // content in place.
            if (payloads.isEmpty()) {
                bind(youMayLikeItemUiModel)
            }
        }

        fun isLikeButtonLiked(): Boolean {
            // Returns false when the grid holder has no like button.
            return mncViewHolder.likeButton?.isLiked() ?: false
        }
    }
}
