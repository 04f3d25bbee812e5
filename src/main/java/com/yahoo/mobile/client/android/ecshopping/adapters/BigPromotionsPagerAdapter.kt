/*
 * Cycling pager of large promotion images that passes the item's model to a listener on each tap
 * and each page selection. Pages are inflated detached and then added to container by hand. The
 * returned root is the key that destroyItem removes and isViewFromObject matches.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsBigPromotionItemBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCyclePagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCycleViewPager
import com.yahoo.mobile.client.android.ecshopping.uimodels.BigPromotionUiModel

class BigPromotionsPagerAdapter(
        promotions: List<BigPromotionUiModel> ,
        cycleViewPager: ShpInfiniteCycleViewPager ,
        private val onBigPromotionActionListener: OnBigPromotionActionListener
) : ShpInfiniteCyclePagerAdapter<BigPromotionUiModel>(promotions , cycleViewPager) {

    interface OnBigPromotionActionListener {
        fun onClick(promotion: BigPromotionUiModel)
        fun onPageSelected(promotion: BigPromotionUiModel)
    }

    override fun instantiateItem(container: ViewGroup , position: Int): Any {

        val binding = ShpListitemDealsBigPromotionItemBinding.inflate(
                LayoutInflater.from(
                        container.context ,
                ) ,
                container ,
                false
        )
        binding.run {
            bigPromotionImg.load(itemList[position].imgUrl)
            // The model is looked up in itemList on each tap, using the position captured here.
            bigPromotionImg.setOnClickListener {
                onBigPromotionActionListener.onClick(itemList[position])
            }
        }

        // Needed because inflate was told not to attach the view to container.
        container.addView(binding.root)

        return binding.root
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Unlike the banner adapter, the position is used as given, with no fake-position check
        // and no getDataPosition mapping.
        onBigPromotionActionListener.onPageSelected(itemList[position])

    }

    override fun destroyItem(container: ViewGroup , position: Int , obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View , obj: Any) = view == obj

}
