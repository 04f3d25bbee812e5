/*
 * Defines a pluggable suggestion source: a caller asks isEnabled for a request, then calls load,
 * which reports through OnCompleteListener and returns a handle for cancelling the load.
 */
package com.yahoo.mobile.client.android.monocle.assist

import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest

abstract class MNCAssistDataSource {

    abstract fun isEnabled(request: MNCAssistRequest): Boolean
    abstract fun load(
        request: MNCAssistRequest,
        listener: OnCompleteListener,
    ): MNCCancellableRequest

    interface OnCompleteListener {

        /**
         * The result comes back together with its request, while onFailed gets only the error.
         */
        fun onSuccess(request: MNCAssistRequest, result: MNCAssistResult)
        fun onFailed(error: Throwable)
    }
}
