/*
 * Preloads each valid promotion's image for every list in the flow before passing the list on
 * unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotionList
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

internal fun Flow<ShpFullSitePromotionList>.preloadImages() = onEach { shpFullSitePromotionList ->
    withContext(Dispatchers.IO) {
        // Calls run one by one on the IO dispatcher, holding the list back until the loop ends.
        for (promotion in shpFullSitePromotionList.validPromotions) {
            ShpBitmapUtils.preloadImage(promotion.imageUrl, true)
        }
    }
}
