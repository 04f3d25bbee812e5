/*
 * Redeem states: Loading and ReadyForRedeem are singletons, while Retry and Failed carry a message
 * string.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

sealed class RedeemStatus {
    object Loading: RedeemStatus()
    object ReadyForRedeem: RedeemStatus()
    data class Retry(val retryMessage: String): RedeemStatus()
    data class Failed(val errorMessage: String): RedeemStatus()
}
