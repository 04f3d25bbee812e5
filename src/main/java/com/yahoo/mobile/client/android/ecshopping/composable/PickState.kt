/*
 * Enumerates three pick levels, from NONE through AT_LEAST_ONE to MAX.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

enum class PickState {
    NONE,
    AT_LEAST_ONE,
    MAX
}
