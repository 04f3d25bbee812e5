/*
 * Shared GraphQL request constants: integers standing for booleans, a normal store cart type, two
 * store coupon state filters and a property name.
 */
package com.yahoo.mobile.client.android.ecshopping.network.constant

object GraphQLConstants {
    const val BOOLEAN_FALSE: Int = 0
    const val BOOLEAN_TRUE: Int = 1
    const val STORE_CART_TYPE_NORMAL: Int = 0
    const val STORE_COUPON_USED_AND_DEACTIVATE: String = "UsedAndDeactivate"
    const val STORE_COUPON_WAIT_ACTIVATE_AND_ACTIVATE: String = "WaitActivateAndActivate"
    const val PROPERTY: String = "shopping"
}
