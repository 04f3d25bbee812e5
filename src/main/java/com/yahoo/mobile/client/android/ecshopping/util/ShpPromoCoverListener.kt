package com.yahoo.mobile.client.android.ecshopping.util

/**
 * Callbacks bracketing a promo cover: start receives its type, end takes none.
 */
interface ShpPromoCoverListener {
    fun onPromoCoverStart(type: ShpPromoCoverType)
    fun onPromoCoverEnd()
}
