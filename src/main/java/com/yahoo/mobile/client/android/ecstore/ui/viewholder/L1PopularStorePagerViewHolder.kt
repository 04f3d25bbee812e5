/*
 * Wraps an inflated popular-store pager layout as a RecyclerView row and hands data, listeners and
 * saved state on to that layout. bindTo passes the category and stores straight to the layout.
 * Both listener setters return the holder, and the click listener reaches the pager's items
 * through the event hub of the pager's own adapter. The init block uses config to register a state
 * callback that sends save and restore to the layout's stateCallback.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL1PopularStorePagerBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.uimodels.PopularStores
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderMatcher
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

/**
 * ViewHolder for [L1PopularStorePagerLayout].
 */
class L1PopularStorePagerViewHolder constructor(
    private val binding: StoItemL1PopularStorePagerBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates from the parent's context with attachToRoot set to false, because RecyclerView adds
     * item views to the parent itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemL1PopularStorePagerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(l1Category: Category?, popularStores: PopularStores?) {
        // Null category or stores are passed on unchanged, and updatePopularStores decides how
        // they show.
        binding.l1PopularStorePagerLayout.updatePopularStores(l1Category, popularStores)
    }

    //----------------------------------------------------------------------------------------------
    // Public functions
    //----------------------------------------------------------------------------------------------

    fun setOnClickListener(listener: OnViewHolderClickListener?): L1PopularStorePagerViewHolder {
        // Returns this so the listener setters can be chained after construction.
        // Clicks on the pager's items go to the listener through the pager adapter's event hub.
        if (listener != null) {
            (binding.l1PopularStorePagerLayout.clickableRecyclerView.adapter as? ConfigurableAdapter)?.configuration?.eventHub
                ?.setOnClickListener(ViewHolderMatcher { true }, listener)
        }
        // Nothing is registered when the listener is null or the pager adapter is not a
        // ConfigurableAdapter, so a listener set earlier stays in place. The matcher accepts every
        // view holder, so clicks on any pager item reach the listener.
        return this
    }

    fun setOnViewPagerScrollingListener(listener: OnViewPagerScrollingListener?): L1PopularStorePagerViewHolder {
        // Unlike setOnClickListener, a null listener is forwarded to the layout rather than
        // skipped.
        binding.l1PopularStorePagerLayout.setOnViewPagerScrollingListener(listener)
        return this
    }

    /**
     * The holder keeps no state of its own, so the Bundle it is handed is read and written only by
     * the layout's stateCallback.
     */
    init {
        config {
            setStateCallback(
                object : ViewHolderStateCallback {
                    override fun onRestoreStates(states: Bundle) {
                        binding.l1PopularStorePagerLayout.stateCallback.onRestoreStates(states)
                    }

                    override fun onSaveStates(states: Bundle) {
                        binding.l1PopularStorePagerLayout.stateCallback.onSaveStates(states)
                    }
                }
            )
        }
    }
}
