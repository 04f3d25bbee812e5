package com.yahoo.mobile.client.android.ecauction.error.handler

import okhttp3.ResponseBody

/**
 * Returning true ends the chain; false passes the same body to the next handler.
 */
interface AucApiErrorHandler {

    /**
     * Handles the error body from the API response.
     * Returns true if the error is handled.
     */
    fun handle(errorBody: ResponseBody?): Boolean
}
