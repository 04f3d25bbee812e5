package com.evnolin.mobile.acookieprovider

/**
 * Told of every new A cookie of the current account.
 */
fun interface ACookieChangeObserver {
    fun onACookieChange(aCookieData: ACookieData)
}
