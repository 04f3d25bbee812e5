/*
 * Holds two optional lists of promise wordings, one for shopping and one for store, each entry
 * with a description, tag and title, read through ShpProductPromisesConverter.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpProductPromisesConverter

@JsonAdapter(ShpProductPromisesConverter::class)
class ShpProductPromises {
    var shoppingPromiseWordings: List<ProductPromise>? = null
    var storePromiseWordings: List<ProductPromise>? = null

    class ProductPromise {
        var promiseDescription: String? = null
        var tag: String? = null
        var title: String? = null
    }
}
