/*
 * Error payload listing invalid input items, or null when none are given.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.annotation.Keep

@Keep
data class ShpTokenError(
    val invalidInput: List<ShpTokenInvalidInputItem>? = null
)
