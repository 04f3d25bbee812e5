package com.yahoo.mobile.client.android.ecshopping.util

/**
 * define the promo cover type passed to the promo cover listeners.
 */
enum class ShpPromoCoverType {
    BIG_PROMO_COVER,
    SMALL_PROMO_COVER,
    /**
     * The only type the manager's own scheduling passes to listeners.
     */
    UNDEFINED
}
