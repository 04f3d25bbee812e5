/*
 * Wraps the store promotion list under a single promotions field for parsing.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ShpStorePromotionResponse {
    var promotions: ShpStorePromotionList? = null
}
