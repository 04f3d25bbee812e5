/*
 * Function object that returns the dsBrands field of a PromoBrandsData, null when that field is
 * null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.PromoBrands
import com.yahoo.mobile.client.android.ecshopping.models.store.PromoBrandsData

private object PromoBrandsExtractor : (PromoBrandsData) -> PromoBrands? by {
    it.dsBrands
}
