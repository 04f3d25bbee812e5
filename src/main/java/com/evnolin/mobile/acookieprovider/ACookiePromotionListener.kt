package com.evnolin.mobile.acookieprovider

/**
 * Told when an A cookie was promoted; the cookie is null when none was stored for the promotion.
 */
fun interface ACookiePromotionListener {
    fun onACookiePromoted(type: ACookiePromotionType, aCookieData: ACookieData?)
}
