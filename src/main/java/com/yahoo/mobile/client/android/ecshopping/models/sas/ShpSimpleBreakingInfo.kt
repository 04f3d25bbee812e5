/*
 * Wraps an optional ShpBreakingInfo read from the breakingInfo key, defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpSimpleBreakingInfo(
    val breakingInfo: ShpBreakingInfo? = null
)
