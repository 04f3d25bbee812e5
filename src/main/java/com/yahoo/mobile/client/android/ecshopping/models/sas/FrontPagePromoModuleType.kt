package com.yahoo.mobile.client.android.ecshopping.models.sas

/**
 * Layout slot of a front page promo module; the JSON carries the slot name as it is ("A", "D1", ...).
 */
enum class FrontPagePromoModuleType {
    A,
    B,
    C,
    D1,
    D2,
    D3
}
