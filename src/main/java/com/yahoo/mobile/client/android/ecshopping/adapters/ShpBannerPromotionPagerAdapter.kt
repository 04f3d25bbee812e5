/*
 * Builds the banner promotion pages for an infinite-cycle view pager and forwards taps and page
 * selections to an OnBannerClickListener. Each page is one image loaded from itemList, and its
 * image matrix is recomputed whenever a bitmap arrives. Positions past the list, or reported by
 * isFakePosition, are not forwarded, and getDataPosition converts the pager position for the
 * listener. A drag flag set in onPageScrollStateChanged is passed along with the next forwarded
 * selection and then cleared.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsBannerPromotionItemBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCyclePagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCycleViewPager
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBannerPromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpMatrixUtils
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader

/**
 * Adapter class for banner promotion's view pager.
 */
class ShpBannerPromotionPagerAdapter(
    promotionList: List<ShpBannerPromotionItemUiModel>,
    cycleViewPager: ShpInfiniteCycleViewPager,
    private val bannerClickListener: OnBannerClickListener
) : ShpInfiniteCyclePagerAdapter<ShpBannerPromotionItemUiModel>(
    promotionList,
    cycleViewPager
) {
    /**
     * Set when the pager enters the dragging state and cleared only after a selection is
     * forwarded, so it stays true across selections that were skipped.
     */
    private var isUserDragging: Boolean = false

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With attachToRoot true, the binding adds the inflated view to the container itself, so
        // no addView call follows. binding.root is still the page view, not the container.
        val binding = ShpListitemDealsBannerPromotionItemBinding.inflate(
            LayoutInflater.from(container.context),
            container,
            true /* attachToRoot */
        )
        binding.bannerPromotionImg.setCornerRadius(
            container.context.resources.getDimensionPixelSize(
                R.dimen.shp_fuji_corner_radius
            )
        )

        binding.bannerPromotionImg.setOnClickListener {
            // The position is captured per page, and taps on pages past itemList or reported as
            // fake do nothing.
            if (itemList.size > position && !isFakePosition(position)) {
                bannerClickListener.onClick(itemList[position], getDataPosition(position))
            }
        }

        // Pages outside itemList are still returned, only without an image or load listener.
        if (itemList.size > position) {
            binding.bannerPromotionImg.setImageLoadingStatusListener(
                object : ECSuperImageLoader.ImageLoadingStatusListener {
                    override fun onResourceReady(resource: Bitmap?) {
                        // Recomputed on every load from the bitmap size and the view's current
                        // size; a null bitmap passes 0 for both source dimensions.
                        binding.bannerPromotionImg.imageMatrix =
                            ShpMatrixUtils.bottomCrop(
                                resource?.width ?: 0,
                                resource?.height ?: 0,
                                binding.bannerPromotionImg.width,
                                binding.bannerPromotionImg.height
                            )
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }
                }
            )
            binding.bannerPromotionImg.load(itemList[position].img)
        }
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Pages are keyed by their own view, so only identity with the instantiateItem result is
        // checked.
        return view == obj
    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)

        // Only the dragging state sets the flag; the other states leave it unchanged.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isUserDragging = true
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        // Checked against count here, while the tap handler checks itemList.size.
        if (count > position && !isFakePosition(position)) {
            bannerClickListener.onPageSelected(
                itemList[position],
                getDataPosition(position),
                isUserDragging
            )
            if (isUserDragging) {
                isUserDragging = false
            }
        }
    }

    interface OnBannerClickListener {
        fun onPageSelected(
            bannerPromotionItemUiModel: ShpBannerPromotionItemUiModel,
            position: Int,
            isUserDragging: Boolean
        )
        fun onClick(bannerPromotionItemUiModel: ShpBannerPromotionItemUiModel, position: Int)
    }
}
