/*
 * Function object that returns the storeTemplate field of a StoreTemplateData, passing null
 * through unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.StoreTemplate
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreTemplateData

private object StoreTemplateExtractor : (StoreTemplateData) -> StoreTemplate? by {
    it.storeTemplate
}
