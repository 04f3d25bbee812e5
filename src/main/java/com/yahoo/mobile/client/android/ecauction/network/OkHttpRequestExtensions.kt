/*
 * Header helpers for OkHttp request builders that add or strip the Cookie and WSSID headers, each
 * returning the builder for chaining.
 */
package com.yahoo.mobile.client.android.ecauction.network

import okhttp3.Request

private const val COOKIE_HEADER_NAME = "Cookie"

const val WSSID_HEADER_NAME = "X-YahooWSSID-Authorization"

/**
 * addHeader appends, so a second call adds another Cookie header.
 */
fun Request.Builder.addCookie(cookieString: String) = apply {
    addHeader(COOKIE_HEADER_NAME, cookieString)
}

fun Request.Builder.addWssid(wssidString: String) = apply {
    addHeader(WSSID_HEADER_NAME, wssidString)
}

fun Request.Builder.removeCookie() = apply {
    removeHeader(COOKIE_HEADER_NAME)
}

fun Request.Builder.removeWssid() = apply {
    removeHeader(WSSID_HEADER_NAME)
}
