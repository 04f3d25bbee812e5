/*
 * Sink that hands the given promotions, null included, to postValue on ECDataCacheManager's shared
 * coBrandedCardPromotions holder, without comparing to the current value.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotions

private object CoBrandedCardPromotionsPoster : (CoBrandedCardPromotions?) -> Unit by { coBrandedCardPromotions ->
    ECDataCacheManager.instance.coBrandedCardPromotions.postValue(coBrandedCardPromotions)
}
