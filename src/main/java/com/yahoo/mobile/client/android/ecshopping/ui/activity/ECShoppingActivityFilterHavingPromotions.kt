package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotionList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

/**
 * Promotion list having empty promotion will be discarded here.
 */
internal fun Flow<ShpFullSitePromotionList>.filterHavingPromotions() = filter { shpFullSitePromotionList ->
    shpFullSitePromotionList.validPromotions.isNotEmpty()
}
