/*
 * Renders a horizontally scrolling strip of credit-card ads with a watch-all link. Each outer view
 * holder owns its own DelegationAdapter, which maps the credit-card item layout to
 * CreditCardAdItemAdapterDelegate, so the inner rows are built by that item delegate. Binding
 * hands the model's creditCardAds list to the inner adapter and shows or hides the watch-all view
 * based on morePromoLink. The generic onBindViewHolder casts the holder and the model, and throws
 * on any other types.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsCreditCardAdsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.CreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class CreditCardAdsAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    class CreditCardAdsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_credit_card_ads, parent, false)) {
        private val binding = ShpListitemDealsCreditCardAdsBinding.bind(itemView)

        /**
         * A new adapter is created for each holder, so every strip's inner list is independent.
         * The layout id used as the key is the same one the item delegate inflates.
         */
        private val delegationAdapter: DelegationAdapter = DelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_productitem_credit_card,
                CreditCardAdItemAdapterDelegate()
            )
        }

        init {
            binding.creditCardList.apply {
                setHasFixedSize(true)
                addItemDecoration(CreditCardAdItemDecoration())
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false)
                adapter = delegationAdapter
            }

            eventHub {
                setClickableViews(binding.watchAll)
            }

            // The inner list is passed to config as a nested RecyclerView, in addition to the
            // eventHub click registration above.
            config {
                setNestedRecyclerViews(listOf(binding.creditCardList))
            }
        }


        fun bind(item: CreditCardAdsUiModel) {
            // An empty list leaves the inner adapter's current data unchanged.
            if (!item.creditCardAds.isEmpty()) {
                delegationAdapter.setData(item.creditCardAds)
            }
            // For example, an empty morePromoLink sets watch-all to GONE, so it takes no layout
            // space; any non-empty link shows it.
            if (item.morePromoLink.isNotEmpty()) {
                binding.watchAll.visibility = View.VISIBLE
            } else {
                binding.watchAll.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): CreditCardAdsViewHolder {
        return CreditCardAdsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        onBindViewHolder(holder as CreditCardAdsViewHolder, model as CreditCardAdsUiModel)
    }

    fun onBindViewHolder(holder: CreditCardAdsViewHolder, item: CreditCardAdsUiModel) {
        holder.bind(item)
    }
}
