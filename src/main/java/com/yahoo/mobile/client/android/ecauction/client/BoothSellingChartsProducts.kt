/*
 * Parses a response body with the V3 search-result parser and returns only its product list; use
 * closes the body afterwards, including when parsing throws.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.util.MNCSearchResultParser
import okhttp3.ResponseBody

internal suspend fun ResponseBody.parseBoothSellingChartsProducts(): List<MNCProduct> =
    use { body ->
        MNCSearchResultParser()
            .parseV3(body.byteStream())
            .let { it.products }
    }
