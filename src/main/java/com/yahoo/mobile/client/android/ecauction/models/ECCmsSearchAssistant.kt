/*
 * Describes a search-assist response as a request id plus an optional list of assists, and offers
 * an RxJava Function that parses a JSON string into it through fromJson.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import com.yahoo.mobile.client.android.ecauction.base.extension.fromJson

import io.reactivex.functions.Function

@JsonDeserialize(using = SearchAssistConfigDeserializer::class)
data class ECCmsSearchAssistant(
    val requestId: String? = null,
    val assists: List<Assist>? = null
) : ECDataModel() {

    /**
     * False for a null or empty requestId.
     */
    val isValidForCache get() = requestId?.isNotEmpty() ?: false

    companion object {
        @JvmStatic
        val deserializer =
            Function<String, ECCmsSearchAssistant> { it.fromJson(ECCmsSearchAssistant::class.java) }
    }
}
