package com.evnolin.mobile.acookieprovider

/**
 * Receives the A cookie for the domain of a URL, or null when there is none for it.
 */
interface ACookieWithDomainCallback {
    fun onACookieReady(aCookieData: ACookieData?)
}
