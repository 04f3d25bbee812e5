/*
 * One invalid input entry with an optional numeric code and message.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.annotation.Keep

@Keep
data class ShpTokenInvalidInputItem(
    val code: Int? = null,
    val message: String? = null
)
