/*
 * Shows one coupon. bindTo sets the discount title and the store image, then applies the received
 * state. updateReceivedState can also be called on its own to switch scenes, with or without
 * animation. The scene switch is deferred to the root's next pre-draw. The whole item view is
 * registered as clickable in init.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsCouponBinding
import com.yahoo.mobile.client.android.ecstore.models.CouponFeed
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal class StoDsCouponViewHolder(
    private val binding: StoItemDsCouponBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemDsCouponBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(couponFeed: CouponFeed) {
        binding.root.apply {
            // The coupon amount fills the format argument of the discount string.
            setTitle(string(R.string.sto_ds_coupon_discount, couponFeed.couponMoney))
            setStoreImageUrl(couponFeed.storeIconUrl)
            // Binding always passes false, so only direct calls to updateReceivedState can
            // animate.
            updateReceivedState(couponFeed.couponReceived, false)
        }
    }

    fun updateReceivedState(isReceived: Boolean, useAnimation: Boolean) {
        val root = binding.root
        // The switch waits until the root is about to draw, so it runs after layout, and the
        // listener removes itself after one call. The receivable path ignores useAnimation.
        OneShotPreDrawListener.add(root) {
            if (isReceived) {
                root.gotoReceivedScene(useAnimation)
            } else {
                root.gotoReceivableSceneWithoutAnimation()
            }
        }
    }
}
