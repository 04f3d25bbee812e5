/*
 * Returns a response body's complete text as a single string, consuming the body.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import okhttp3.ResponseBody

internal suspend fun getWssidJsonString(body: ResponseBody): String {
    return body.string()
}
