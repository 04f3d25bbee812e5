package com.evnolin.mobile.acookieprovider

/**
 * Receives the A cookies for every top level domain once they are ready.
 */
interface ACookiesForAllTLDsCallback {
    fun onACookiesForAllTLDsReady(cookies: Set<ACookieData>)
}
