package com.quatador.mobile.shadowfax

/**
 * Headers that authenticate a request with a user access token.
 */
internal object RequestAuth {
    const val HEADER_AUTHORIZATION = "Authorization"
    const val HEADER_NAMESPACE = "x-rivendell-namespace"

    fun accessTokenHeaders(namespace: String, accessToken: String): MutableMap<String, String> =
        linkedMapOf(HEADER_AUTHORIZATION to "Bearer $accessToken", HEADER_NAMESPACE to namespace)
}
