/*
 * Receives the outcome of a search result page load: a result that may be null, or a status code
 * and message.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

/**
 * Callback of an [MNCSrpDataSource] load.
 */
interface IMNCSrpDataLoadedListener {
    fun onSuccess(result: MNCSearchResult?)

    fun onFailure(statusCode: Int, message: String?)
}
