package com.yahoo.mobile.client.android.monocle.exception

/**
 * InvalidCookieException is thrown when the cookie is invalid.
 */
class InvalidCookieException(message: String? = null) : IllegalStateException(message)
