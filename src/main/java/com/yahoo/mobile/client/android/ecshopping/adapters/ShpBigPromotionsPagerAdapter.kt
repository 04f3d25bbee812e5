/*
 * Builds capsule-image pages for an infinite-cycle view pager of big promotions and forwards taps
 * and page selections to an OnBigPromotionActionListener. Each page loads the image URL of the
 * item at its pager position and is added to the container by instantiateItem itself.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCapsuleItemBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCyclePagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCycleViewPager
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBigPromotionUiModel

/**
 * Adapter class for big promotions' view pager.
 */
class ShpBigPromotionsPagerAdapter(
    promotions: List<ShpBigPromotionUiModel>,
    cycleViewPager: ShpInfiniteCycleViewPager,
    private val onBigPromotionActionListener: OnBigPromotionActionListener
) : ShpInfiniteCyclePagerAdapter<ShpBigPromotionUiModel>(
    promotions,
    cycleViewPager
) {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated detached and added on a later step; returning the root without that addView
        // would leave the page off screen.
        val binding = ShpListitemCapsuleItemBinding.inflate(
            LayoutInflater.from(container.context),
            container,
            false /* attachToRoot */
        )

        with (binding.capsuleImageView) {
            load(itemList[position].imgUrl)
            setOnClickListener {
                // The tap reports getDataPosition(position) together with the item at the raw
                // pager position.
                onBigPromotionActionListener.onClick(getDataPosition(position), itemList[position])
            }
            // Every page gets the same fixed ratio and center crop, whatever image is loaded.
            setDimensionRatio(5.0080647f)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Every selection is forwarded with no fake-position check and no drag flag.
        onBigPromotionActionListener.onPageSelected(itemList[position])
    }

    interface OnBigPromotionActionListener {
        fun onPageSelected(bigPromotionUiModel: ShpBigPromotionUiModel)
        fun onClick(position: Int, bigPromotionUiModel: ShpBigPromotionUiModel)
        fun onFirstTimePageSwipe()
    }
}
