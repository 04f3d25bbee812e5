/*
 * Turns an Action into a response predicate that runs the action only for a successful status.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import io.reactivex.functions.Action
import okhttp3.ResponseBody
import retrofit2.Response

internal class CollectionPostOrDeleteHandler(private val successAction: Action) : (Response<ResponseBody>) -> Boolean {

    override fun invoke(it: Response<ResponseBody>): Boolean {
        // Only 204 No Content counts as success
        if (it.code() == 204) {
            successAction.run()
            return true
        }
        // Other 2xx codes also count as failure here, and the action is skipped.
        return false
    }
}
