/*
 * Returns the full text of an OkHttp response body, which can be read once.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import okhttp3.ResponseBody

internal suspend fun getTokenJsonString(body: ResponseBody) =
        body.string()
