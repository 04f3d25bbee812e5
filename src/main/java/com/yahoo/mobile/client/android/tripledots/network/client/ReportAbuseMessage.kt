/*
 * Reads the body as text and closes it through use, even when reading throws.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import okhttp3.ResponseBody

private suspend fun reportAbuseMessage(body: ResponseBody): String = body.use { it.string() }
