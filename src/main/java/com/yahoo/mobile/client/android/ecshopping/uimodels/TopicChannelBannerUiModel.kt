/*
 * Holds the display values for a topic-channel banner, all set in one step by from() from a banner
 * and its enclosing module. The background colour comes from the banner's main colour with a
 * themed fallback. The module's template number chooses between two layout types, each carrying a
 * page margin in dp.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.TopicChannel
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlin.math.roundToInt

class TopicChannelBannerUiModel {
    var topicChannelTitle: String? = null
    var bannerImageUrl: String? = null
    var group: String? = null
    var layoutType : Type? = null

    @ColorInt
    var bannerBgColor:Int = 0
    var bannerTitle: String? = null
    var bannerSubTitle: String? = null
    var bannerLink: String? = null

    /**
     * pageMargin is recomputed on each read. For example, FILL passes 8 through getDp and rounds
     * the result to the nearest integer.
     */
    enum class Type(private val marginInDp: Int) {
        FILL(8),
        WHITE(12);

        val pageMargin: Int
            get() = marginInDp.getDp().roundToInt()

    }

    companion object {
        fun from(context: Context, banner: TopicChannel.Banner, module: TopicChannel.Module): TopicChannelBannerUiModel {
            return TopicChannelBannerUiModel().also { bannerUiModel ->
                bannerUiModel.topicChannelTitle = module.title
                bannerUiModel.bannerImageUrl = banner.imgUrl
                // This theme colour is read on every call, handed to parseColorSafely as its
                // fallback, and reused for the white check below.
                val fallbackColor = context.getStyledAttrs().getColor(R.attr.shpButtonBgDisabled)
                // A white main colour is replaced by the fallback colour
                bannerUiModel.bannerBgColor = ECColorUtils.parseColorSafely(banner.mainColor, fallbackColor).let {
                    if (it == Color.WHITE) { fallbackColor } else it
                }
                bannerUiModel.bannerTitle = banner.title
                bannerUiModel.bannerSubTitle = banner.subTitle
                bannerUiModel.bannerLink = banner.url
                // Only a template of 0 selects FILL; any other number, such as 1 or 2, selects
                // WHITE.
                bannerUiModel.layoutType = if (module.bannerTemplate == 0) Type.FILL else Type.WHITE
                bannerUiModel.group = banner.group.orEmpty()
            }
        }
    }
}
