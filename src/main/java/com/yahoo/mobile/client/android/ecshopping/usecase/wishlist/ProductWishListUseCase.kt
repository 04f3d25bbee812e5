/*
 * Adds and removes wish-list products through the shopping client and reports each outcome to the
 * user with a toast, returning true only when the server result is OK. Any thrown error is turned
 * into a null result, so failures never reach the caller as exceptions. The ID lookup runs on the
 * IO dispatcher and falls back to an empty set.
 */
package com.yahoo.mobile.client.android.ecshopping.usecase.wishlist

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class ProductWishListUseCase(private val shoppingClient: ECShoppingClient) {

    suspend fun addToWishList(productId: String): Boolean {
        val result = runCatching {
            shoppingClient.addProductToWishList(productId).await()
        }.getOrNull()

        // A null result means the call threw. A non-null result can still carry an error, so both
        // cases share the failure branch.
        if (result != null && result.isOk()) {
            ViewUtils.showFujiToast(R.string.shp_hint_add_wish_list_success, 2)
            return true
        } else {
            // error code 2030: wish list limit exceeded
            val isExceedLimit = result?.error?.code == 2030
            // The limit code is checked before network state. For example, a 2030 error while
            // offline still shows the limit message rather than no-internet.
            val toastStringResId = when {
                isExceedLimit -> R.string.shp_error_hint_exceed_wishlist_limit
                NetworkUtils.isNetworkAvailable -> R.string.shp_hint_add_wish_list_error
                else -> R.string.shp_error_hint_no_internet
            }
            ViewUtils.showFujiToast(toastStringResId, 1, 5000)
            return false
        }
    }

    suspend fun removeFromWishList(productId: String): Boolean {
        val result = runCatching {
            shoppingClient.removeProductFromWishList(productId).await()
        }.getOrNull()

        if (result != null && result.isOk()) {
            ViewUtils.showFujiToast(R.string.shp_hint_delete_wish_list_success, 2)
            return true
        } else {
            val toastStringResId = when {
                NetworkUtils.isNetworkAvailable -> R.string.shp_hint_delete_wish_list_error
                else -> R.string.shp_error_hint_no_internet
            }
            ViewUtils.showFujiToast(toastStringResId, 1, 5000)
            return false
        }
    }

    /**
     * Any exception, or a null set, gives an empty set, so callers cannot tell a failed lookup
     * from an empty wish list.
     */
    suspend fun getWishListIds(forceUpdate: Boolean = false): Set<String> = withContext(Dispatchers.IO) {
        runCatching {
            shoppingClient.getAllWishlistProductIds(forceUpdate)
        }.getOrNull() ?: emptySet<String>()
    }
}
