/*
 * Function object that unwraps coBrandedCardPromotions from its data wrapper; a null field passes
 * through as null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotions
import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotionsData

private object CoBrandedCardPromotionsExtractor : (CoBrandedCardPromotionsData) -> CoBrandedCardPromotions? by {
    it.coBrandedCardPromotions
}
