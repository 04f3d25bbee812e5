/*
 * Holds mutable media state for an item page's product images (main images, AR and video links,
 * overlay masks), which callers fill in after construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages

@StabilityInferred(parameters = 0)
class ShpItemPageProductImages {
    var mainImages: MutableList<ShpImages.Image> = mutableListOf()
    var arWebUrl: String? = null
    var videoGatewayUrl: String? = null
    var youtubeVideoId: String? = null
    var promotionMaskImageUrl: String? = null
    /**
     * Defaults to 0, which is not a valid Android resource ID.
     */
    @StringRes var statusMaskStringRes: Int = 0
}
