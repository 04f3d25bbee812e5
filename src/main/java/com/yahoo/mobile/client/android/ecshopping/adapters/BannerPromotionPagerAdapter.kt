/*
 * Drives a cycling banner pager in which each page shows one promotion image, loaded with a
 * bottom-anchored crop, and reports taps and page selections to a listener. Before a model is
 * read, the position is checked against itemList and isFakePosition. Listeners receive the value
 * from getDataPosition as the cycle position. A drag flag set in onPageScrollStateChanged is
 * passed with the next reported selection and then cleared, so listeners can tell swipes from
 * other page changes.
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
import com.yahoo.mobile.client.android.ecshopping.uimodels.BannerPromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.MatrixUtils
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader

class BannerPromotionPagerAdapter(
        promotionList: List<BannerPromotionItemUiModel> ,
        cycleViewPager: ShpInfiniteCycleViewPager ,
        private val bannerClickListener: OnBannerClickListener
) : ShpInfiniteCyclePagerAdapter<BannerPromotionItemUiModel>(promotionList , cycleViewPager) {

    /**
     * Set when a drag begins and cleared after the next reported page selection; false means there
     * has been no drag since the last report.
     */
    private var isUserDragging: Boolean = false

    interface OnBannerClickListener {
        fun onClick(model: BannerPromotionItemUiModel , cyclePosition: Int)
        fun onPageSelected(model: BannerPromotionItemUiModel , cyclePosition: Int , userDragging: Boolean)
    }

    override fun instantiateItem(container: ViewGroup , position: Int): Any {

        // Passing true attaches the inflated root to container here, which is why, unlike the
        // other adapters, no addView follows.
        val binding = ShpListitemDealsBannerPromotionItemBinding.inflate(
                LayoutInflater.from(container.context) ,
                container ,
                true
        )
        binding.bannerPromotionImg.run {
            setCornerRadius(container.context.resources.getDimensionPixelSize(R.dimen.shp_fuji_corner_radius))
            setOnClickListener {
                // Checked when the tap happens, not when the page is bound, so a tap on a position
                // beyond the list or on a fake position does nothing.
                if (itemList.size > position && !isFakePosition(position)) {
                    val model = itemList[position]
                    bannerClickListener.onClick(model , getDataPosition(position))
                }
            }
            if (itemList.size > position) {
                // Crop the loaded image so that its bottom stays visible
                val view = this
                setImageLoadingStatusListener(object : ECSuperImageLoader.ImageLoadingStatusListener {
                    override fun onResourceReady(resource: Bitmap?) {
                        // A null bitmap passes 0 by 0 as the source size.
                        view.imageMatrix = MatrixUtils.INSTANCE.bottomCrop(resource?.width ?: 0, resource?.height ?: 0, view.width, view.height)
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }
                })
                load(itemList[position].img)
            }
        }

        return binding.root
    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        // Only the start of a drag sets the flag; settling and idle states leave it unchanged.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isUserDragging = true
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        if (count > position && !isFakePosition(position)) {
            val model = itemList[position]
            bannerClickListener.onPageSelected(model , getDataPosition(position) , isUserDragging)
            if (isUserDragging) {
                isUserDragging = false
            }
        }
    }

    override fun destroyItem(container: ViewGroup , position: Int , obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View , obj: Any) = view == obj

}
