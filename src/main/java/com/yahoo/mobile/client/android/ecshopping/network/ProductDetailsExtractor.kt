/*
 * Returns the product of a details result, throwing NullPointerException when product is null, so
 * the result is never null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetailsResult

private object ProductDetailsExtractor : (ESProductDetailsResult) -> ESProductDetails by {
    it.product!!
}
