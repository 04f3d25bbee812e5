/*
 * Binds the cover card of a colour look book. The holder inflates its own layout from the parent
 * and registers the refresh control and the banner card as clickable through eventHub. On each
 * bind it first hands its position and model to setData. It then fills the title, the banner
 * colour and decoration, up to four product images, and a text colour chosen to contrast with the
 * banner.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineColorLookbookCoverCardBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.ShpAiMagazineBackgroundDecorationProvider
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class ShpAiMagazineColorLookBookCoverCardViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shp_listitem_ai_magazine_color_lookbook_cover_card, parent, false)
    ) {

    private val binding = ShpListitemAiMagazineColorLookbookCoverCardBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(
                binding.themesRefresh,
                binding.yourStyleBannerTtlCardView,
            )
        }
    }

    fun bind(uiModel: ShpAiMagazineUIModel.ColorLookBookCoverCard) {
        // setData runs before the theme check, so the position and model are passed on even when
        // the card has no theme.
        setData(bindingAdapterPosition, uiModel)
        binding.themesTitle.text = uiModel.name

        // Without a theme, bind stops here, after only the title has been set.
        val theme = uiModel.theme ?: return
        binding.yourStyleBannerTtlSolidBackground.setBackgroundColor(theme.color)
        // The provider's large variant picks the decoration drawable from the theme's
        // coverDecorationBackgroundIndex.
        binding.yourStyleBannerTtlDecorationBackground.setBackgroundResource(
            ShpAiMagazineBackgroundDecorationProvider.provideLargeBackgroundDecoration(
                theme.coverDecorationBackgroundIndex
            )
        )

        // getOrNull stops a theme with fewer than four products from throwing. With two products,
        // the third and fourth slots are passed null.
        binding.yourStyleBannerTtlImage01.load(theme.products.getOrNull(0)?.imageUrlMedium)
        binding.yourStyleBannerTtlImage02.load(theme.products.getOrNull(1)?.imageUrlMedium)
        binding.yourStyleBannerTtlImage03.load(theme.products.getOrNull(2)?.imageUrlMedium)
        binding.yourStyleBannerTtlImage04.load(theme.products.getOrNull(3)?.imageUrlMedium)

        // A light banner colour gets black text and a dark one gets white text. The titles take a
        // resolved colour int, while the divider takes the colour resource id as its background.
        if (ShpColorUtils.isLight(theme.color)) {
            binding.yourStyleBannerTtlTopTitle.setTextColor(R.color.shp_text_black.color())
            binding.yourStyleBannerTtlBottomTitle.setTextColor(R.color.shp_text_black.color())
            binding.yourStyleBannerTtlTopDivider.setBackgroundResource(R.color.shp_text_black)
        } else {
            binding.yourStyleBannerTtlTopTitle.setTextColor(R.color.shp_text_white.color())
            binding.yourStyleBannerTtlBottomTitle.setTextColor(R.color.shp_text_white.color())
            binding.yourStyleBannerTtlTopDivider.setBackgroundResource(R.color.shp_text_white)
        }
    }
}
