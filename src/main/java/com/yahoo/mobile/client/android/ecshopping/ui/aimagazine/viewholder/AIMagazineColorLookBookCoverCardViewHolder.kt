/*
 * Inflates and binds the color look-book cover card. Clicks on the refresh control and the banner
 * card are registered once at construction. Each bind attaches the adapter position and model and
 * sets the title. Only when a theme is present does it paint the banner with the theme color, a
 * large decoration picked by the theme's index, up to four product images, and title colors that
 * contrast with that background.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineColorLookbookCoverCardBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.AIMagazineBackgroundDecorationProvider
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class AIMagazineColorLookBookCoverCardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.shp_listitem_ai_magazine_color_lookbook_cover_card,
        parent,
        false
    )
) {
    private val binding = ShpListitemAiMagazineColorLookbookCoverCardBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(binding.themesRefresh, binding.yourStyleBannerTtlCardView)
        }
    }

    fun bind(uiModel: AIMagazineUIModel.ColorLookBookCoverCard) {
        // This runs before the early return, so the position and model are attached even when the
        // card has no theme.
        setData(bindingAdapterPosition, uiModel)

        binding.themesTitle.setText(uiModel.name)

        // With a null theme only the title is updated. Colors and images set by an earlier bind of
        // this holder are left as they were.
        val theme = uiModel.theme ?: return

        binding.yourStyleBannerTtlSolidBackground.setBackgroundColor(theme.color)
        binding.yourStyleBannerTtlDecorationBackground.setBackgroundResource(
            AIMagazineBackgroundDecorationProvider.provideLargeBackgroundDecoration(
                theme.coverDecorationBackgroundIndex
            )
        )
        // getOrNull gives null past the end of the list, so a theme with two products passes null
        // to slots three and four instead of throwing.
        binding.yourStyleBannerTtlImage01.load(theme.products.getOrNull(0)?.imageUrlMedium)
        binding.yourStyleBannerTtlImage02.load(theme.products.getOrNull(1)?.imageUrlMedium)
        binding.yourStyleBannerTtlImage03.load(theme.products.getOrNull(2)?.imageUrlMedium)
        binding.yourStyleBannerTtlImage04.load(theme.products.getOrNull(3)?.imageUrlMedium)

        // A light theme color gets black titles and divider and a dark one gets white, so the text
        // stays readable over the banner background.
        if (ECColorUtils.isLight(theme.color)) {
            binding.yourStyleBannerTtlTopTitle.setTextColor(color(R.color.shp_text_black))
            binding.yourStyleBannerTtlBottomTitle.setTextColor(color(R.color.shp_text_black))
            binding.yourStyleBannerTtlTopDivider.setBackgroundResource(R.color.shp_text_black)
        } else {
            binding.yourStyleBannerTtlTopTitle.setTextColor(color(R.color.shp_text_white))
            binding.yourStyleBannerTtlBottomTitle.setTextColor(color(R.color.shp_text_white))
            binding.yourStyleBannerTtlTopDivider.setBackgroundResource(R.color.shp_text_white)
        }
    }
}
