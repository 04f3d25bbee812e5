package com.yahoo.mobile.client.android.monocle.network

import java.util.UUID
import retrofit2.Call

/**
 * This class is responsibility for storing all running API request.
 * It helps to cancel any flying HTTP request if needed by using its
 * request ID.
 */
object MonocleApiRequestRegistry {

    /**
     * Running request map that can be cancelable.
     */
    private val flyingRequestIds = mutableMapOf<UUID, Call<*>>()

    /**
     * Create a new request ID for any request.
     *
     * @return new request ID
     */
    fun createRequestId(call: Call<*>): UUID {
        // A random UUID makes a clash with a live entry practically impossible. A clash would
        // overwrite the earlier call, leaving it uncancellable.
        val requestId = UUID.randomUUID()
        flyingRequestIds[requestId] = call

        return requestId
    }

    /**
     * Cancel any flying request by ID.
     *
     * @param requestId Request ID
     * @return whether has removed successfully
     */
    fun cancelRequest(requestId: UUID) : Boolean {
        // Returns false for unknown or already completed IDs, since both callbacks remove their
        // entry first.
        return if (flyingRequestIds.containsKey(requestId)) {
            flyingRequestIds.remove(requestId)?.cancel()
            true
        } else {
            false
        }
    }

    /**
     * Remove completed request from map after network call
     *
     * @param requestId Request ID
     * @return The removed [Call]
     */
    fun removeCompletedRequest(requestId: UUID) : Call<*>? {
        val call = flyingRequestIds[requestId]
        call ?: return null

        // A call that is both executed and canceled is left alone. Any other call is canceled
        // before removal.
        if (!call.isCanceled || !call.isExecuted) call.cancel()
        return flyingRequestIds.remove(requestId)
    }
}
