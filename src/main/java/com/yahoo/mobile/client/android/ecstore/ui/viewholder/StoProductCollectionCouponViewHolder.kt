/*
 * Places a coupon card holder inside the header layout of a product collection page. The wrapped
 * holder is built on the header's root with separate touch feedback and store info turned off. Its
 * item view is then added to that root as a full-width, wrap-height child, and the whole card is
 * registered as clickable with the event hub. bindTo passes the coupon and store to the wrapped
 * holder and shows the card only when a coupon exists and the caller asks for it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemHeaderProductCollectionBinding
import com.yahoo.mobile.client.android.ecstore.uimodels.StoCouponInfo
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * Coupon card displayed in the header of the product collection page
 */
internal class StoProductCollectionCouponViewHolder(
    binding: StoItemHeaderProductCollectionBinding
) : RecyclerView.ViewHolder(binding.root) {

    // CONSTRUCTOR
    //------------------------------------------------------
    private val wrappedHolder = StoCouponViewHolder(binding.root).apply {
        setEnableSeparateTouchFeedback(false)
        setEnableStoreInfo(false)
    }

    init {
        // Attach the coupon card to the header section
        binding.root.addView(
            wrappedHolder.itemView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Both horizontal margins are set to zero so the card spans the header's full
                // width.
                leftMargin = 0
                rightMargin = 0
            }
        )

        // Attach the event hub
        eventHub {
            setClickableViews(arrayOf(wrappedHolder.itemView))
        }
    }

    constructor(parent: ViewGroup) : this(StoItemHeaderProductCollectionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    // PRIVATE FUNCTIONS
    //------------------------------------------------------
    private fun setCouponCardVisible(isVisible: Boolean) {
        wrappedHolder.itemView.isVisible = isVisible
    }

    // IMPLEMENTATION
    //------------------------------------------------------
    fun bindTo(couponInfo: StoCouponInfo?, shouldShowCard: Boolean) {
        val coupon = couponInfo?.coupon

        // With no coupon, the wrapped holder is not rebound and keeps its old content, but the
        // line below hides the card so that content is never seen.
        if (coupon != null) {
            wrappedHolder.bindTo(coupon, couponInfo.store)
        }

        // For example, a coupon with shouldShowCard false still hides the card, even though it was
        // just bound.
        setCouponCardVisible(coupon != null && shouldShowCard)
    }

    /**
     * This reads the card's live visibility, so it reflects the last bindTo, or the inflated
     * default if bindTo has not been called yet.
     */
    fun isCouponCardVisible() = wrappedHolder.itemView.isVisible

    /**
     * This returns this so the call can be chained.
     */
    fun setProductCount(productCount: Int): StoProductCollectionCouponViewHolder {
        wrappedHolder.setProductCount(productCount)
        return this
    }
}
