/*
 * Reads an entire OkHttp response body into one string, consuming it.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import okhttp3.ResponseBody

private suspend fun getMessagesJsonString(body: ResponseBody): String = body.string()
