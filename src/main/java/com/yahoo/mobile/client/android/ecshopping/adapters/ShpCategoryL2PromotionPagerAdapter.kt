/*
 * Builds a plain, non-cycling ViewPager of category L2 promotion cards, one per list entry. Each
 * card shows an image, title and description and reports taps to an OnPromotionClickListener.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2PromotionsItemBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2PromotionItemUiModel

/**
 * Adapter class for category L2 promotions' view pager.
 */
class ShpCategoryL2PromotionPagerAdapter(
    private val promotions: List<ShpCategoryL2PromotionItemUiModel>,
    private val listener: OnPromotionClickListener
) : PagerAdapter() {
    override fun getCount(): Int {
        // The count follows the list exactly, so an empty list gives a pager with no pages.
        return promotions.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Read once here and captured by the click handler, so a tap reports the object that was
        // bound to this page.
        val promotion = promotions[position]
        val binding = ShpListitemCategoryL2PromotionsItemBinding.inflate(
            LayoutInflater.from(container.context),
            container,
            false /* attachToRoot */
        )

        with(binding) {
            img.load(promotion.image)
            title.text = promotion.title
            desc.text = promotion.description

            // A tap anywhere on the card reports the promotion and its pager position, which here
            // equals its list index.
            binding.root.setOnClickListener {
                listener.onClick(promotion, position)
            }
        }

        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    interface OnPromotionClickListener {
        fun onClick(promotionItemUiModel: ShpCategoryL2PromotionItemUiModel, position: Int)
    }
}
