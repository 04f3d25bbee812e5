/*
 * Renders the large brand promotion card: a logo, a marketing title and three product images on a
 * rounded background tinted from the model's color. onCreateViewHolder inflates the card, and the
 * generic onBindViewHolder narrows its arguments. bind then either hides the row for an
 * unavailable model or fills every view. Text colors follow the brightness of the background and
 * of a derived title background, so light colors get black text and dark ones get white. The whole
 * card is registered with eventHub as a single clickable view.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreListitemBrandPromotionMainBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.BrandPromoMainUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp

class BrandPromoMainAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): BrandPromoMainViewHolder {
        return BrandPromoMainViewHolder(parent)
    }

    fun onBindViewHolder(holder: BrandPromoMainViewHolder, item: BrandPromoMainUiModel) {
        holder.bind(item)
    }

    /**
     * The casts are unchecked: a holder not made by onCreateViewHolder, or a model that is not a
     * BrandPromoMainUiModel, throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        onBindViewHolder(holder as BrandPromoMainViewHolder, model as BrandPromoMainUiModel)
    }

    class BrandPromoMainViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.shp_esstore_listitem_brand_promotion_main,
                parent,
                false
            )
        ) {
        val binding = ShpEsstoreListitemBrandPromotionMainBinding.bind(itemView)

        fun bind(uiModel: BrandPromoMainUiModel) {

            // An unavailable model hides the row, so a recycled view never shows the images, text
            // and colors it last showed.
            if (!uiModel.isAvailable()) {
                itemView.visibility = View.GONE
                return
            }
            // Visibility is reset because a recycled view may have been hidden by an earlier
            // unavailable model.
            itemView.visibility = View.VISIBLE

            binding.dsBrandmainPromoLogo.load(uiModel.mainImg)

            binding.dsBrandmainPromoTitleContent.setText(uiModel.mainMkt)

            binding.dsBrandmainPromoProduct1.load(uiModel.mainItem1)
            binding.dsBrandmainPromoProduct2.load(uiModel.mainItem2)
            binding.dsBrandmainPromoProduct3.load(uiModel.mainItem3)

            // A new drawable on each bind keeps cards from sharing one mutable drawable whose
            // color a later bind would change. 4.dp is converted to pixels for the corner radius.
            val bgDrawable: GradientDrawable = GradientDrawable()
            bgDrawable.cornerRadius = 4.dp.toFloat()
            val bgColor = uiModel.backgroundColor

            // A color of zero is read as no color set, and the card then gets the default drawable
            // resource instead of the tinted one.
            if (bgColor != 0) {
                bgDrawable.setColor(bgColor)
                binding.dsBrandmainPromoView.background = bgDrawable

                // Text color contrasting with the background
                if (ECColorUtils.isLight(bgColor)) {
                    binding.dsBrandmainPromoTitleContent.setTextColor(
                        color(
                            R.color.shp_text_black
                        )
                    )
                } else {
                    binding.dsBrandmainPromoTitleContent.setTextColor(
                        color(
                            R.color.shp_fuji_white
                        )
                    )
                }
                // 25% lighter or darker depending upon background brightness
                val titleBgColor = ECColorUtils.lightenOrDarken(bgColor, 0.25f)
                // The title text color is chosen from the brightness of titleBgColor, separately
                // from the choice made for the content text above.
                if (ECColorUtils.isLight(titleBgColor)) {
                    binding.dsBrandmainPromoTitle.setTextColor(color(R.color.shp_text_black))
                } else {
                    binding.dsBrandmainPromoTitle.setTextColor(color(R.color.shp_fuji_white))
                }
                binding.dsBrandmainPromoTitle.setBackgroundColor(titleBgColor)
            } else {
                // Default background when no color is set
                binding.dsBrandmainPromoView.setBackgroundResource(R.drawable.shp_bg_brand_item)
            }
        }

        /**
         * Registering itemView makes the entire card the click target rather than any single
         * image.
         */
        init {
            eventHub {
                setClickableViews(itemView)
            }
        }
    }
}
