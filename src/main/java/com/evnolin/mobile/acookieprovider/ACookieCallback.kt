package com.evnolin.mobile.acookieprovider

/**
 * Receives the A cookie of an account once it is ready.
 */
interface ACookieCallback {
    fun onACookieReady(aCookieData: ACookieData)
}
