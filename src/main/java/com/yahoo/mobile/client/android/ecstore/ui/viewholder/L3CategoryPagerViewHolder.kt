/*
 * Shows a horizontal pager of L3 subcategories as a single RecyclerView row, where the pager
 * layout itself does the rendering and this holder only wires it up. On construction it registers
 * a state callback with the listing library that passes save and restore Bundles straight to the
 * pager layout's own callback. It also hands the layout a recycled view pool shared with the
 * caller. After that, bindTo pushes category data in, and the two listener setters return the
 * holder so they can be chained after construction.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL3CategoryPagerBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.SubCategories
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderMatcher
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class L3CategoryPagerViewHolder(
        private val binding: StoItemL3CategoryPagerBinding,
        sharedRecycledViewPool: RecyclerView.RecycledViewPool) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the item view itself and
     * would fail if it already had a parent.
     */
    constructor(parent: ViewGroup, sharedRecycledViewPool: RecyclerView.RecycledViewPool) :
            this(StoItemL3CategoryPagerBinding.inflate(LayoutInflater.from(parent.context), parent, false), sharedRecycledViewPool)

    init {
        // Save and restore states
        config {
            // The holder keeps no state of its own, so both callbacks forward the same Bundle to
            // the pager layout and its state travels with this row.
            setStateCallback(object : ViewHolderStateCallback {
                override fun onSaveStates(states: Bundle) {
                    binding.l3CategoryPagerLayout.getStateCallback().onSaveStates(states)
                }

                override fun onRestoreStates(states: Bundle) {
                    binding.l3CategoryPagerLayout.getStateCallback().onRestoreStates(states)
                }
            })
        }
        // Sharing one pool lets views created for the pager's inner items be reused across every
        // pager row given the same pool.
        binding.l3CategoryPagerLayout.setSharedRecycledViewPool(sharedRecycledViewPool)
    }

    /**
     * When l1Category is null nothing is updated, so a recycled holder keeps showing whatever it
     * was last bound to.
     */
    fun bindTo(l1Category: Category?, l3Categories: SubCategories) {
        if (l1Category != null) {
            binding.l3CategoryPagerLayout.updateL3Categories(l1Category, l3Categories)
        }
    }

    /**
     * A null listener, or an adapter that is not a ConfigurableAdapter or has no event hub, leaves
     * click handling untouched. The matcher returns true, so clicks from every holder in the inner
     * list reach the listener.
     */
    fun setOnClickListener(listener: OnViewHolderClickListener?): L3CategoryPagerViewHolder {
        // Clicks on the pager's items go to the listener through the pager adapter's event hub.
        if (listener != null) {
            (binding.l3CategoryPagerLayout.getClickableRecyclerView().adapter as? ConfigurableAdapter)?.configuration?.eventHub
                ?.setOnClickListener(ViewHolderMatcher { true }, listener)
        }
        return this
    }

    fun setOnViewPagerScrollingListener(listener: OnViewPagerScrollingListener?): L3CategoryPagerViewHolder {
        // Passed through as given, including null.
        binding.l3CategoryPagerLayout.setOnViewPagerScrollingListener(listener)
        return this
    }
}
