/*
 * Enumerates two side icon choices, INFO and LOADING, with no extra data.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

enum class InfoSideIcon {
    INFO,
    LOADING
}
