package com.evnolin.mobile.acookieprovider

/**
 * The kinds of A cookie promotion.
 */
enum class ACookiePromotionType {
    PROMOTE_V0_TO_V1
}
