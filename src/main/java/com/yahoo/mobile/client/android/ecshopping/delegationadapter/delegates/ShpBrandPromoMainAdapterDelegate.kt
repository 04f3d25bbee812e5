/*
 * Renders one brand promotion row in a RecyclerView. The delegate inflates a
 * BrandPromoMainViewHolder for each created row and forwards each bind to the holder's bind. bind
 * either hides the row for an unavailable model, or loads the logo, the marketing text and three
 * product images and then colors the card from the model's background color. That single color
 * drives three tints: the card, the title content's text, and the title band, which uses a 0.25
 * shifted shade together with its own text color.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreListitemBrandPromotionMainBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBrandPromoMainUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp

@StabilityInferred(parameters = 1)
class ShpBrandPromoMainAdapterDelegate :
    ShpAdapterDelegate<ShpBrandPromoMainUiModel, ShpBrandPromoMainAdapterDelegate.BrandPromoMainViewHolder> {

    override fun onBindViewHolder(holder: BrandPromoMainViewHolder, item: ShpBrandPromoMainUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): BrandPromoMainViewHolder {
        return BrandPromoMainViewHolder(parent)
    }

    @StabilityInferred(parameters = 0)
    class BrandPromoMainViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_esstore_listitem_brand_promotion_main,
            parent,
            false
        )
    ) {
        /**
         * View binding over the inflated itemView; every view that bind touches is reached through
         * it.
         */
        val binding = ShpEsstoreListitemBrandPromotionMainBinding.bind(itemView)

        /**
         * Runs once per holder, not once per bind, so the click registration on itemView carries
         * over when the holder is recycled.
         */
        init {
            eventHub {
                setClickableViews(itemView)
            }
        }

        fun bind(uiModel: ShpBrandPromoMainUiModel) {
            // An unavailable item hides the row before returning, so a recycled holder never shows
            // the images, text and colors from the item it last showed.
            if (!uiModel.isAvailable()) {
                itemView.visibility = View.GONE
                return
            }
            // Needed because a recycled holder may have been hidden by an earlier unavailable
            // item.
            itemView.visibility = View.VISIBLE

            binding.dsBrandmainPromoLogo.load(uiModel.mainImg)
            binding.dsBrandmainPromoTitleContent.text = uiModel.mainMkt
            binding.dsBrandmainPromoProduct1.load(uiModel.mainItem1)
            binding.dsBrandmainPromoProduct2.load(uiModel.mainItem2)
            binding.dsBrandmainPromoProduct3.load(uiModel.mainItem3)

            // A new drawable is built on each bind, with corners from getDp(4), so holders never
            // share one mutable background.
            val background = GradientDrawable().apply {
                cornerRadius = getDp(4).toFloat()
            }
            val bgColor = uiModel.getBackgroundColor()
            // A color value of 0 is read as no color, and the card then falls back to the
            // shp_bg_brand_item drawable.
            if (bgColor != 0) {
                background.setColor(bgColor)
                binding.dsBrandmainPromoView.background = background

                // The marketing text color is picked against the card color: shp_text_black when
                // ShpColorUtils.isLight reports it light, ecsuper_fuji_white otherwise.
                if (ShpColorUtils.isLight(bgColor)) {
                    binding.dsBrandmainPromoTitleContent.setTextColor(
                        color(R.color.shp_text_black)
                    )
                } else {
                    binding.dsBrandmainPromoTitleContent.setTextColor(
                        color(com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_white)
                    )
                }

                // The title band uses a shifted shade of the background color
                val overlayColor = ShpColorUtils.lightenOrDarken(bgColor, 0.25f)
                // The title text is checked against overlayColor, the band it sits on, not against
                // bgColor.
                if (ShpColorUtils.isLight(overlayColor)) {
                    binding.dsBrandmainPromoTitle.setTextColor(
                        color(R.color.shp_text_black)
                    )
                } else {
                    binding.dsBrandmainPromoTitle.setTextColor(
                        color(com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_white)
                    )
                }
                // The band gets the flat shifted color, unlike the card, which gets the rounded
                // drawable.
                binding.dsBrandmainPromoTitle.setBackgroundColor(overlayColor)
            } else {
                binding.dsBrandmainPromoView.setBackgroundResource(
                    R.drawable.shp_bg_brand_item
                )
            }
        }
    }
}
