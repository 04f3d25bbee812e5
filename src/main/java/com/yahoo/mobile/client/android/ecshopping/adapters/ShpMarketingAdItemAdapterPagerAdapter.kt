/*
 * Builds the pages of a ShpInfiniteCyclePagerAdapter, each showing one marketing ad image and
 * reporting taps to the supplied listener. instantiateItem inflates a page, adds its root view to
 * the container and returns that same view as the page key. isViewFromObject matches pages against
 * that key by equality, and destroyItem removes the view again.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCapsuleItemBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMarketingAd
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCyclePagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCycleViewPager

class ShpMarketingAdItemAdapterPagerAdapter(
    marketingAds: List<ShpMarketingAd>,
    cycleViewPager: ShpInfiniteCycleViewPager,
    private val onMarketingAdActionListener: OnMarketingAdActionListener,
) : ShpInfiniteCyclePagerAdapter<ShpMarketingAd>(marketingAds, cycleViewPager) {
    /**
     * Interface for the callback after user intend to click/visit the marketing data
     */
    interface OnMarketingAdActionListener {
        /**
         * position receives the value from getDataPosition for the tapped page, not the raw pager
         * position.
         */
        fun onClick(
            position: Int,
            marketingAd: ShpMarketingAd,
        )

        fun onFirstTimePageSwipe()
    }

    override fun instantiateItem(
        container: ViewGroup,
        position: Int,
    ): Any {
        // Inflated without attaching, so the root can be added explicitly below and returned as
        // this page's key.
        val binding =
            ShpListitemCapsuleItemBinding.inflate(
                LayoutInflater.from(container.context),
                container,
                false,
            ).also {
                it.capsuleImageView.load(itemList[position].imgUrl)
                it.capsuleImageView.setOnClickListener {
                    // Computed at click time from the pager position captured when the page was
                    // created.
                    val dataPosition = getDataPosition(position)
                    val marketingAd = itemList[position]
                    onMarketingAdActionListener.onClick(
                        dataPosition,
                        marketingAd,
                    )
                }
                it.capsuleImageView.setDimensionRatio(5.0f)
                it.capsuleImageView.scaleType = ImageView.ScaleType.MATRIX
            }
        container.addView(binding.root)

        return binding.root
    }

    override fun isViewFromObject(
        view: View,
        obj: Any,
    ) = view == obj

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        obj: Any,
    ) {
        container.removeView(obj as View)
    }
}
