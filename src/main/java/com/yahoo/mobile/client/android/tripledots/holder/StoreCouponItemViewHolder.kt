/*
 * Fills a RecyclerView row for one store coupon. The friend flag switches on a badge, puts the
 * background and discount label into the selected state, and sets the label's top margin. Up to
 * three product thumbnails are shown. The three thumbnail views and their loader listeners are
 * built once in init and reused on every bind, matched by index. getHolderAlignHeight rebinds and
 * measures the holder for each coupon item to find the tallest height, which setHeight can then
 * apply to the row; afterwards the views still show the last coupon item in the list.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsStoreCouponItemBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverStoreCoupon
import com.yahoo.mobile.client.android.tripledots.utils.loadAdultImage
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

open class StoreCouponItemViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_store_coupon_item)) {

    /**
     * Parallel lists: the listener at index i is built for the image view at index i, and bindTo
     * relies on that pairing.
     */
    private val productImageViews = ArrayList<ImageView>()
    private val productImageViewLoaderListeners = ArrayList<BizConnectAvatarLoaderListener>()
    private val binding = TdsStoreCouponItemBinding.bind(itemView)

    private val avatarLoaderListener = BizConnectAvatarLoaderListener(binding.tdsStoreCouponAvatar)

    init {
        eventHub {
            setClickableViews(itemView)
        }

        productImageViews.add(binding.tdsStoreCouponProduct1)
        productImageViews.add(binding.tdsStoreCouponProduct2)
        productImageViews.add(binding.tdsStoreCouponProduct3)
        // Listeners are created in the same order as the views, so each thumbnail keeps one
        // reusable listener for the holder's lifetime.
        productImageViews.forEach { imgView ->
            productImageViewLoaderListeners.add(BizConnectAvatarLoaderListener(imgView))
        }

    }

    fun bindTo(item: DiscoverStoreCoupon.DiscoverStoreCouponItem) {
        binding.tdsStoreCouponFriendAdded.isVisible = item.isFriend

        binding.tdsBgStoreCoupon.isSelected = item.isFriend
        binding.tdsStoreCouponDiscountAmount.isSelected = item.isFriend
        // The margin is changed only when the params are MarginLayoutParams. For example, a friend
        // coupon gets 10 dp and any other coupon gets 20 dp.
        binding.tdsStoreCouponDiscountAmount.updateLayoutParams<ViewGroup.LayoutParams> {
            if (this is ViewGroup.MarginLayoutParams) {
                topMargin = if (item.isFriend) {
                    10.dpInt
                } else {
                    20.dpInt
                }
            }
        }

        binding.tdsStoreCouponDiscountAmount.text = R.string.tds_discover_store_coupon_discount_amount.string(item.discountAmount)

        binding.tdsStoreCouponAvatar.loadImage(
            url = item.iconUrl,
            listener = avatarLoaderListener
        )
        binding.tdsStoreCouponTitle.text = item.title
        binding.tdsStoreCouponDescription.text = item.description

        // Hide every slot first so a recycled holder keeps no stale thumbnails. If the previous
        // item had three products and this one has one, slots two and three stay hidden.
        productImageViews.forEach {
            it.isVisible = false
        }

        // take(3) caps the count at the number of image views, so index never goes past
        // productImageViews. A product with no small image still gets a visible slot, loaded with
        // a null url. With null products, no slot is shown.
        val productImageUrls = item.products?.products?.take(3)?.map {
            it.productImages?.getOrNull(0)?.small?.url
        }

        productImageUrls?.forEachIndexed { index, imageUrl ->
            val imgView = productImageViews[index]
            imgView.isVisible = true
            // Indexing the full product list matches productImageUrls, because take keeps the
            // first elements in order.
            if (item.products?.products?.get(index)?.isAdult == true) {
                imgView.loadAdultImage(imageUrl, listener = productImageViewLoaderListeners[index])
            } else {
                imgView.loadImage(imageUrl, listener = productImageViewLoaderListeners[index])
            }
        }
    }

    fun getHolderAlignHeight(list: List<DiscoverStoreCoupon>): Int {
        var maxHeight = 0
        list.forEach {
            // Entries of other kinds are skipped, and an empty list returns 0.
            if (it is DiscoverStoreCoupon.DiscoverStoreCouponItem) {
                bindTo(it)
                // With an UNSPECIFIED parent, an exact pixel width in itemView's layout params
                // becomes an EXACTLY spec. MATCH_PARENT or WRAP_CONTENT becomes UNSPECIFIED.
                // itemView must already have layout params here.
                val widthSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    0,
                    itemView.layoutParams.width
                )
                val heightSpec = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
                itemView.measure(widthSpec, heightSpec)
                val measuredHeight = itemView.measuredHeight
                if (measuredHeight > maxHeight) {
                    maxHeight = measuredHeight
                }
            }
        }
        return maxHeight
    }

    /**
     * The height is in pixels, and it is typically the value returned by getHolderAlignHeight.
     */
    fun setHeight(height: Int) {
        itemView.updateLayoutParams<ViewGroup.LayoutParams> {
            this.height = height
        }
    }
}
