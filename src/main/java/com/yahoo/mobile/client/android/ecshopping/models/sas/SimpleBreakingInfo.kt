/*
 * Wraps an optional BreakingInfo, which is null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class SimpleBreakingInfo(val breakingInfo: BreakingInfo? = null)
