/*
 * Describes one marketing content entry: its texts, content type, link, color, active period and
 * images in several widths. Callers can pick an image by width and check whether its tag should be
 * shown.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperMarketingContentType
import java.util.Date

@StabilityInferred(parameters = 0)
data class ShpMarketingContentItem(
    val name: String?,
    val tag: String?,
    val description: String?,
    val type: ECSuperMarketingContentType?,
    val url: String?,
    val images: List<ShpImageDimens>?,
    val colorCode: String?,
    val startTs: Date?,
    val endTs: Date?,
) {

    val isHiddenTag: Boolean
        get() = type == ECSuperMarketingContentType.LOWEST_PRICE

    // Picks the image whose width is the target width or the closest one to it
    fun getLowerBoundImageUrl(targetWidth: Int): String? {
        var lowerBoundWidthPx = 0
        var lowerBoundUrl: String? = null
        if (!images.isNullOrEmpty()) {
            for (shpImage in images) {
                // Takes the first image, then switches to an exact width match, to a wider image
                // while the current one is narrower than the target, or to a narrower one still
                // above the target. For target 300, widths [100, 500, 400] go 100, 500, 400, and
                // [100, 200] ends at 200.
                if (lowerBoundUrl == null
                    || shpImage.width == targetWidth
                    || lowerBoundWidthPx < targetWidth && shpImage.width > lowerBoundWidthPx
                    || lowerBoundWidthPx > targetWidth && shpImage.width < lowerBoundWidthPx && shpImage.width > targetWidth
                ) {
                    lowerBoundUrl = shpImage.url
                    lowerBoundWidthPx = shpImage.width
                }
            }
        }

        return lowerBoundUrl
    }

    /**
     * A tag counts only when both tag and description are non-blank.
     */
    fun hasTag(): Boolean = !tag.isNullOrBlank() && !description.isNullOrBlank()
}
