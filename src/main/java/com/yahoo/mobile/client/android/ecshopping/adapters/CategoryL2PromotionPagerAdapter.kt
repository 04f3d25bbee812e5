/*
 * Non-cycling pager with one page per promotion, each showing an image, a title and a description,
 * and reporting taps with the promotion and its page index. getCount follows the list size, so the
 * positions the pager asks for fall within promotions.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2PromotionsItemBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2PromotionItemUiModel

internal class CategoryL2PromotionPagerAdapter(
        private val promotions: List<CategoryL2PromotionItemUiModel> ,
        private val listener: OnPromotionClickListener
) : PagerAdapter() {

    internal interface OnPromotionClickListener {
        fun onClick(promotion: CategoryL2PromotionItemUiModel , position: Int)
    }

    override fun instantiateItem(container: ViewGroup , position: Int): Any {
        // The model is captured once here, so the click listener reports this object rather than
        // looking the position up again.
        val model = promotions[position]
        val binding = ShpListitemCategoryL2PromotionsItemBinding.inflate(
                LayoutInflater.from(container.context) ,
                container ,
                false
        )

        binding.run {
            img.load(model.image)
            title.setText(model.title)
            desc.setText(model.description)
            root.setOnClickListener {
                listener.onClick(model , position)
            }
        }


        // Inflated detached, so the page is added by hand; the same root is returned as the key
        // for destroyItem and isViewFromObject.
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup , position: Int , any: Any) {
        container.removeView(any as View)
    }

    override fun getCount() = promotions.size

    override fun isViewFromObject(view: View , any: Any): Boolean {
        return view == any
    }

}
