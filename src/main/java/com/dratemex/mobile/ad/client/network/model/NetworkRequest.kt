/*
 * Describes one HTTP call: URL, headers, optional body text and query parameters.
 */
package com.dratemex.mobile.ad.client.network.model

data class NetworkRequest(
    val url: String,
    val headers: Map<String, String> = emptyMap(),
    val data: String? = null,
    val queryParams: Map<String, String> = emptyMap()
)
