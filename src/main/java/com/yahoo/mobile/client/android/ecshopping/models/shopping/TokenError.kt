/*
 * Wraps an optional list of invalid-input items, which defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.annotation.Keep

@Keep
data class TokenError(val invalidInput: List<TokenInvalidInputItem>? = null)
