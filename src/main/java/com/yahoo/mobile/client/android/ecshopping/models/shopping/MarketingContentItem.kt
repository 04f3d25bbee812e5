package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens
import java.util.Date
import kotlin.jvm.JvmField

data class MarketingContentItem(

        @JvmField
        val name: String?,

        @JvmField
        val tag: String?,

        @JvmField
        val description: String?,

        @JvmField
        val type: MarketingContentType?,

        @JvmField
        val url: String?,

        @JvmField
        val images: List<ImageDimens>?,

        @JvmField
        val colorCode: String?,

        @JvmField
        val startTs: Date?,

        @JvmField
        val endTs: Date?
) {

    /**
     * Url of the image with the given width, else of the narrowest image wider than it, else of the widest image.
     * Null if there are no images.
     */
    fun getLowerBoundImageUrl(width: Int): String? {
        if (images.isNullOrEmpty()) {
            return null
        }

        var lowerBoundUrl: String? = null
        var lowerBoundWidth = 0
        // Example with target 300 and widths 200, 500, 400: 200 is taken first, 500 replaces it as
        // wider, 400 replaces 500 as the narrowest still above 300.
        images.forEach {
            // An exact match is always taken, but a later image can still replace it, so the last
            // exact match wins only if nothing later qualifies.
            if (lowerBoundUrl == null ||
                    it.width == width ||
                    (lowerBoundWidth < width && it.width > lowerBoundWidth) ||
                    (lowerBoundWidth > width && it.width < lowerBoundWidth && it.width > width)) {
                lowerBoundUrl = it.url
                lowerBoundWidth = it.width
            }
        }

        return lowerBoundUrl
    }

    /**
     * Check if having a tag to show, which is tag, description and color text. At least need to have tag and description
     *
     * @return True if having a tag to show
     */
    fun hasTag(): Boolean {
        // Blank strings count as missing; colorCode is not required.
        return !tag.isNullOrBlank() && !description.isNullOrBlank()
    }
}
