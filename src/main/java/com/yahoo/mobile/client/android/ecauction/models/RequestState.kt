/*
 * Tracks a request as a status plus an optional message; the private constructor limits values to
 * two shared instances and error().
 */
package com.yahoo.mobile.client.android.ecauction.models

class RequestState private constructor(val status: Status, val message: String?) {

    companion object {
        val LOADING = RequestState(Status.LOADING, null)
        val LOADED = RequestState(Status.LOADED, null)
        /**
         * Only FAILED states carry a message, and that message may still be null.
         */
        fun error(errorMsg: String?): RequestState {
            return RequestState(Status.FAILED, errorMsg)
        }
    }

    enum class Status {
        LOADING, LOADED, FAILED
    }

    fun isLoading() : Boolean {
        return Status.LOADING == this.status
    }
}
