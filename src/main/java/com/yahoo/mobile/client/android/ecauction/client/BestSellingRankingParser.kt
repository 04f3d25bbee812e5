/*
 * Parses a best-selling ranking from the response stream and stamps it with the given bucketId;
 * use closes the body even when parsing throws.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.util.MNCSearchResultParser

import okhttp3.ResponseBody

internal fun parseBestSellingRanking(body: ResponseBody, bucketId: String?): MNCBestSellingRanking? = body.use {
    MNCSearchResultParser().parseV3BestSellingRanking(body.byteStream())?.copy(bucketId = bucketId)
}
