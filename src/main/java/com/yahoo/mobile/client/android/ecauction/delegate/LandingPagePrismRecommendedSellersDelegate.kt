/*
 * Shows a landing-page module of recommended sellers as a horizontally scrolling list nested
 * inside the landing-page list. `onCreateViewHolder` builds a `ViewHolder`, which inflates the
 * layout and sets up the nested `RecyclerView` only once, in its `init` block. That setup gives
 * the nested list its own `AucPrismRecommendedSellersAdapter`, and the adapter receives the
 * follow-event listener passed into this delegate. Binding only hands the module's seller list to
 * that adapter, and the attach, detach and refresh hooks do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.adapters.AucPrismRecommendedSellersAdapter
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPagePrismRecommendedSellersBinding
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate.OnFollowEventListener
import com.yahoo.mobile.client.android.ecauction.models.PrismRecommendedSellers
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismRecommendedSellersUIModule
import com.yahoo.mobile.client.android.ecauction.ui.ItemPageHorizontalScrollingModuleItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.utils.buildViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

@StabilityInferred(parameters = 0)
class LandingPagePrismRecommendedSellersDelegate(
    private val configuration: AdapterConfiguration,
    private val activity: FragmentActivity,
    private val followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<PrismRecommendedSellers.RecommendedSeller>?
) :
    LandingPageAdapterDelegate<PrismRecommendedSellersUIModule> {
    /**
     * The primary constructor is private and takes a binding that is already inflated, so other
     * code must use the `parent`-based constructor below.
     */
    class ViewHolder private constructor(
        private val binding: AucLandingPagePrismRecommendedSellersBinding,
        configuration: AdapterConfiguration,
        activity: FragmentActivity,
        followEventListener: OnFollowEventListener<PrismRecommendedSellers.RecommendedSeller>?
    ) : LandingPageViewHolder(binding.root) {
        init {
            // Registers the nested list and a state callback that remembers that list's state with
            // the adapter configuration.
            config {
                setNestedRecyclerViews(listOf(binding.recyclerView))
                setStateCallback(buildViewHolderStateCallback {
                    rememberState(binding.recyclerView)
                })
            }
            binding.recyclerView.run {
                // Horizontal and not reversed, so the first seller sits at the start edge.
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // This tells `RecyclerView` that adapter changes never resize the nested list
                // itself, so new lists skip a layout pass.
                setHasFixedSize(true)
                addItemDecoration(ItemPageHorizontalScrollingModuleItemDecoration(context))
                // The adapter is created once for each holder, and every later bind reuses it
                // rather than building a new one.
                adapter = AucPrismRecommendedSellersAdapter(configuration, activity, followEventListener)
            }
        }

        constructor(
            parent: ViewGroup,
            configuration: AdapterConfiguration,
            activity: FragmentActivity,
            followEventListener: OnFollowEventListener<PrismRecommendedSellers.RecommendedSeller>?
        ) : this(
            AucLandingPagePrismRecommendedSellersBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            configuration,
            activity,
            followEventListener
        )

        /**
         * This is a safe cast, so it yields `null` if the list's adapter is ever something other
         * than `AucPrismRecommendedSellersAdapter`.
         */
        private val adapter: AucPrismRecommendedSellersAdapter?
            get() = binding.recyclerView.adapter as? AucPrismRecommendedSellersAdapter


        fun bind(item: PrismRecommendedSellersUIModule) {
            // With a `null` adapter the bind does nothing, and no error is raised.
            adapter?.submitList(item.dataModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(parent, configuration, activity, followEventListener)

    /**
     * A holder of any other type is ignored rather than bound.
     */
    override fun onBindViewHolder(item: PrismRecommendedSellersUIModule, holder: RecyclerView.ViewHolder) {
        (holder as? ViewHolder)?.bind(item)
    }

    /**
     * Nothing is reset on refresh, because the seller list only changes through the next bind.
     */
    override fun onDataRefreshing() {
    }

    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) {
    }
}
