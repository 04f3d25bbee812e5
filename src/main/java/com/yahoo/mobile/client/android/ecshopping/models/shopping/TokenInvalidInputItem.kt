/*
 * One invalid-input entry with an optional code and message, both defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.annotation.Keep

@Keep
data class TokenInvalidInputItem(
  val code: Int? = null,
  val message: String? = null
)
