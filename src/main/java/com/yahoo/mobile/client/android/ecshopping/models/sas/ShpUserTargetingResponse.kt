/*
 * Top-level response wrapper; userTargeting stays null when the body lacks it.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.annotation.Keep

@Keep
data class ShpUserTargetingResponse(
    val userTargeting: ShpUserTargeting? = null
)
