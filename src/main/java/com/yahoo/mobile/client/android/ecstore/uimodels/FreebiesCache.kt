package com.yahoo.mobile.client.android.ecstore.uimodels

import com.yahoo.mobile.client.android.ecstore.models.Freebies

/**
 * Cache of freebies for a set of product ids
 */
internal data class FreebiesCache(val productIds: String?, val freebies : Freebies?) {

    /**
     * Whether this cache was built for the given product ids
     */
    fun hasProductIds(productIds: String?): Boolean {
        // Plain string equality, so ids in a different order or format count as a miss; null
        // matches null.
        return this.productIds == productIds
    }

}
