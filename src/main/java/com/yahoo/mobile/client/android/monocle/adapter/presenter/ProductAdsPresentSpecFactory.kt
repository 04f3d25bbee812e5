package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * How an item shows that it is an ad: its card background and, for top ads, the priority tag.
 */
data class ProductAdsPresentSpec(
    val highlightBgColor: Int? = null,
    val highlightBgDrawableResId: Int? = null,
    val priorityTagSpec: TagSpec? = null
)

/**
 * Highlighted ads get the ad background, every other item the normal one, so a recycled card
 * never keeps an ad background. Top ads also get the ad watermark as a priority tag.
 */
class ProductAdsPresentSpecFactory(
    private val property: MNCAppProperty,
    @ColorInt private val normalBgColor: Int,
    @ColorInt private val adBgColor: Int
) {

    fun create(product: MNCProduct): ProductAdsPresentSpec {
        val ad = product.ad
        return ProductAdsPresentSpec(
            highlightBgColor = if (ad?.isHighlight == true) adBgColor else normalBgColor,
            priorityTagSpec = if (ad?.isTopAD == true) {
                TagSpec(
                    style = Tag.TagStyle.STYLE_FILLED.value,
                    text = string(R.string.ymnc_ads_ad_watermark)
                )
            } else {
                null
            }
        )
    }
}
