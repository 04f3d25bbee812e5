/*
 * Reads products from a response body with the V3 search parser, closing the body afterwards.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.util.MNCSearchResultParser
import kotlin.io.use
import okhttp3.ResponseBody

internal fun parseHighlightItems(body: ResponseBody) = body.use {
    MNCSearchResultParser().parseV3(it.byteStream()).products
}
