/*
 * Defines four states, NotLogin, NotVip, Reviewing and Vip, in that ordinal order.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

enum class ShpVipState {
    NotLogin, NotVip, Reviewing, Vip
}
