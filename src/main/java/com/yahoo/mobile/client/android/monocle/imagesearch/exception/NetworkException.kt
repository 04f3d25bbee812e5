package com.yahoo.mobile.client.android.monocle.imagesearch.exception

/**
 * Exception that marks any network error.
 */
internal class NetworkException(
    val type: NetworkRequestType,
    val statusCode: Int,
    message: String? = null,
) : IllegalStateException(message)
