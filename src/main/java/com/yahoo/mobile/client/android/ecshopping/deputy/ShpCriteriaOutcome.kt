/*
 * Mutable result of a criteria check; add-to-cart starts enabled, and every other field starts
 * false or zero.
 */
package com.yahoo.mobile.client.android.ecshopping.deputy

class ShpCriteriaOutcome {
    var isFulfillCriteria: Boolean = false
    var moreToFulfillMoney: Float = 0f
    var moreToFulfillQuantity: Int = 0
    var totalItems: Int = 0
    var shouldEnableAddToCart = true
}
