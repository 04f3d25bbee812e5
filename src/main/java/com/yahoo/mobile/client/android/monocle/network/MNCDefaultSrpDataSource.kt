/*
 * Default search-results data source that keeps no state between calls. load hands the conditions
 * to MonocleApiClient.getProductList and wraps the returned task id in a cancellable request.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

open class MNCDefaultSrpDataSource @JvmOverloads constructor(private val property: MNCAppProperty = MonocleEnvironment.appProperty) : MNCSrpDataSource() {
    override fun load(conditionData: MNCSearchConditionData, listener: IMNCSrpDataLoadedListener): MNCCancellableRequest {
        // The adapter relays success and failure one-to-one to the caller's listener, passing the
        // status code and message unchanged.
        val taskId = MonocleApiClient.getProductList(property, conditionData, object :
                ResponseListener<MNCSearchResult> {
            override fun onFailure(statusCode: Int, msg: String?) {
                listener.onFailure(statusCode, msg)
            }

            override fun onSuccess(result: MNCSearchResult) {
                listener.onSuccess(result)
            }

        })
        return MNCDefaultCancellableRequest(taskId)
    }

}
