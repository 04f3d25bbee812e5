/*
 * Stores fetched promo covers in the shared cover manager.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPromoCovers
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverManager

internal fun storePromoCovers(covers: ShpPromoCovers) {
    // A null list is stored as empty, which replaces any previous covers.
    ShpPromoCoverManager.promoCovers = covers.promoCovers ?: emptyList()
}
