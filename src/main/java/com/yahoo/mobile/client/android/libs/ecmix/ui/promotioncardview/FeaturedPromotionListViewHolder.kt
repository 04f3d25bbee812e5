/*
 * Hosts FeaturedPromotionListLayout as one row of an outer RecyclerView. On construction it
 * registers the inner horizontal list as a nested RecyclerView with the planeswalker config. It
 * also gives the config a callback that saves and restores the inner layout manager's state in a
 * Bundle, which keeps the row's scroll position across recycling. It marks the see-more button
 * clickable and applies parent swipe handling to the inner list. bindTo and
 * setPromotionItemSpecFactory only forward to the layout.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperItemFeaturedPromotionListBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyParentSwipeGesture
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class FeaturedPromotionListViewHolder(
    private val binding: EcsuperItemFeaturedPromotionListBinding
    ) : RecyclerView.ViewHolder(binding.root){

    constructor(parent: ViewGroup) : this(
        EcsuperItemFeaturedPromotionListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    init {
        binding.featuredPromotionLayout.binding.promotionList.apply {
            config {
                // this@apply is the inner promotion RecyclerView, not the config receiver.
                setNestedRecyclerViews(listOf(this@apply))

                setStateCallback(object : ViewHolderStateCallback {
                    override fun onSaveStates(states: Bundle) {
                        // Without a layout manager nothing is stored.
                        val layoutManager = layoutManager ?: return
                        states.putParcelable(LayoutManagerStateBundleKey, layoutManager.onSaveInstanceState())
                    }

                    override fun onRestoreStates(states: Bundle) {
                        // If nothing was stored under the key, getParcelable returns null, and the
                        // layout manager is handed that null.
                        layoutManager?.onRestoreInstanceState(BundleCompat.getParcelable(states, LayoutManagerStateBundleKey, Parcelable::class.java))
                    }
                })
            }
        }

        eventHub {
            setClickableViews(arrayOf(binding.featuredPromotionLayout.binding.seeMoreButton))
        }

        binding.featuredPromotionLayout.binding.promotionList.applyParentSwipeGesture()
    }

    fun bindTo(data: FeaturedPromotionListLayout.Data) {
        binding.featuredPromotionLayout.setData(data)
    }

    /**
     * Already bound cards are not rebound when the factory changes, so set it before bindTo.
     */
    fun setPromotionItemSpecFactory(specFactory: FeaturedPromotionListLayout.PromotionItemSpecFactory?) {
        binding.featuredPromotionLayout.setPromotionItemSpecFactory(specFactory)
    }

    companion object {

        /**
         * Key for the inner layout manager's state inside the Bundle passed to this holder's state
         * callback.
         */
        private const val LayoutManagerStateBundleKey = "layoutManagerState"
    }
}
