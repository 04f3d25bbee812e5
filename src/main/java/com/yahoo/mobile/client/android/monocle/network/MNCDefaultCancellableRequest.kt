package com.yahoo.mobile.client.android.monocle.network

import java.util.UUID

/**
 * A load sent as a Retrofit call, cancelled through the id it was registered under.
 */
class MNCDefaultCancellableRequest(private val taskId: UUID) : MNCCancellableRequest {
    override fun cancel() {
        MonocleApiRequestRegistry.cancelRequest(taskId)
    }
}
