package com.dratemex.mobile.ad.client.resolver_thunderball

import com.google.gson.Gson
import com.dratemex.mobile.ad.client.model.AdBreaksResponse

/**
 * Each call site builds a fresh parser, so the gson instance is never shared between requests
 * unless a caller replaces it.
 */
class AdBreaksResponseParserV1 {
    var gson = Gson()

    /**
     * Convert the json string to an adBreaks response object.
     *
     * @param inputJson input json string
     * @return AdBreaksResponse object
     */
    fun parseAdBreaks(inputJson: String): AdBreaksResponse {
        //pass the gson the response wrapper
        return gson.fromJson<AdBreaksResponse>(inputJson, AdBreaksResponse::class.java)
    }

}
