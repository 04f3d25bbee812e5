/*
 * Outcome of a wish toggle: success carrying the new like state, or failure.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

sealed interface ToggleWishProductResult {
    class Success(val isLiked: Boolean) : ToggleWishProductResult
    object Failure : ToggleWishProductResult
}
