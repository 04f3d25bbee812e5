/*
 * Function object that returns the result field of StorePromotionCodesData, passing a null result
 * through as null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.StorePromotionCodes
import com.yahoo.mobile.client.android.ecshopping.models.store.StorePromotionCodesData

private object StorePromotionCodesExtractor : (StorePromotionCodesData) -> StorePromotionCodes? by {
    it.result
}
