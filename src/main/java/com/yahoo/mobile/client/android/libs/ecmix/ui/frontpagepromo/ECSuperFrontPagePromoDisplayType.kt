/*
 * Four display variants for the front page promo.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo

enum class ECSuperFrontPagePromoDisplayType {
    PROMO_A,
    PROMO_B,
    PROMO_C,
    PROMO_D,
}
