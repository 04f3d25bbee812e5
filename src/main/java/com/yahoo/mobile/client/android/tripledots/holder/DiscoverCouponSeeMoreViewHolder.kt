/*
 * Shows a row with a title fixed at construction and up to three avatar images, with the whole row
 * registered as clickable through the event hub. setIcons loads each URL into the avatar slot at
 * the same position.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverCouponSeeMoreBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

open class DiscoverCouponSeeMoreViewHolder(parent: ViewGroup, title: String) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_coupon_see_more)) {

    private val binding = TdsDiscoverCouponSeeMoreBinding.bind(itemView)

    /**
     * Slot order matters, because the URL at index i in setIcons goes into the image view at index
     * i here.
     */
    private val avatarIvs: List<ImageView> = listOf(
        binding.tdsDiscoveryItemCouponSeeMoreAvatar1,
        binding.tdsDiscoveryItemCouponSeeMoreAvatar2,
        binding.tdsDiscoveryItemCouponSeeMoreAvatar3,
    )

    init {
        binding.tdsDiscoveryItemCouponSeeMoreTitle.text = title
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun setIcons(icons: List<String>) {
        // take(3) keeps indexing within the three slots. With fewer URLs, the remaining slots are
        // not cleared and keep whatever they showed before.
        icons.take(3).forEachIndexed { i, url ->
            avatarIvs[i].loadImage(url, listener = BizConnectAvatarLoaderListener(avatarIvs[i]))
        }
    }
}
