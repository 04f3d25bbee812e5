/*
 * Parses a search response body with the V3 result parser and returns its products. use closes the
 * body afterwards, even when parsing throws.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.util.MNCSearchResultParser
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody

private class SearchProductsByIds(
    private val body: ResponseBody
) {

    suspend operator fun invoke(scope: CoroutineScope): List<MNCProduct> =
        body.use {
            MNCSearchResultParser().parseV3(it.byteStream())
                .products
        }
}
