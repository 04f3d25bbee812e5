/*
 * Wraps a nullable, mutable list of legacy product details, which stays null until assigned.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProductDetails

class ShpNsmProducts {
    var products: MutableList<ShpLegacyProductDetails>? = null
}
