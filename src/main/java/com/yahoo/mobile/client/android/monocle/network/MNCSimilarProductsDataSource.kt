/*
 * Contract for loading similar products for given conditions, returning a cancellable request.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData

abstract class MNCSimilarProductsDataSource {
    abstract fun load(conditionData: MNCSimilarProductsConditionData, listener: IMNCSimilarProductsLoadedListener): MNCCancellableRequest
}
