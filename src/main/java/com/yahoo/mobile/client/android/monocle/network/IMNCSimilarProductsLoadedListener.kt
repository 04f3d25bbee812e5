package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.viewmodel.MNCSimilarProductsResult

/**
 * Callback of an [MNCSimilarProductsDataSource] load; failures arrive inside the result.
 */
interface IMNCSimilarProductsLoadedListener {
    fun onCompleted(result: MNCSimilarProductsResult)
}
