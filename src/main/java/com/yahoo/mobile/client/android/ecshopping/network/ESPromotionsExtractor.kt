/*
 * Function object that returns the promotions field of an ESPromotionData, or null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotion

private object ESPromotionsExtractor : (ESPromotion.ESPromotionData) -> ESPromotion.ESPromotions? by {
    it.promotions
}
