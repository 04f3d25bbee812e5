package com.yahoo.mobile.client.android.ecshopping.usecase.wishlist

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin

/**
 * Every add or remove outcome shows its own toast, placed with this margin; callers only get the
 * Boolean result.
 */
class ShpProductWishListUseCase(
    private val toastBottomMargin: ToastBottomMargin = ToastBottomMargin.AboveBottomBar()
) {

    /**
     * Retrieves a set of product IDs that are currently in the user's wish list.
     *
     * @return A set of product IDs from the wish list. Returns an empty set if retrieval fails or if
     * the wish list is empty.
     */
    fun getWishListIds() = runCatching {
        // Any exception while taking the snapshot is swallowed, so a failed read looks the same as
        // an empty wish list.
        ShpCollectionManager.productCollection.createItemsSnapshot().map { it.id }.toSet()
    }.getOrNull() ?: setOf()

    /**
     * Adds a product to the user's wish list by its product ID.
     *
     * @param productId The ID of the product to add to the wish list.
     * @return `true` if the product was successfully added, `false` otherwise.
     */
    suspend fun addToWishList(productId: String): Boolean {
        // A thrown exception becomes a null result and takes the failure branch, the same as a
        // result that is not ok.
        val result = runCatching {
            ShpCollectionManager.addProduct(productId)
        }.getOrNull()

        return when {
            result?.isOk == true -> {
                // Toast style 2 on success, default duration
                ShpViewUtils.showFujiToast(
                    R.string.shp_hint_add_wish_list_success,
                    2,
                    toastBottomMargin = toastBottomMargin
                )
                true
            }
            else -> {
                @StringRes
                val errorHint = when {
                    // This is checked before connectivity, so a 2030 error shows the limit hint
                    // even when the network is down.
                    result?.error?.code == 2030 -> {
                        R.string.shp_error_hint_exceed_wishlist_limit
                    }
                    // Connectivity is checked only after the call has failed. With a network, any
                    // other failure gets the generic add-error hint.
                    ShpNetworkUtils.isNetworkAvailable() -> {
                        R.string.shp_hint_add_wish_list_error
                    }
                    else -> {
                        R.string.shp_error_hint_no_internet
                    }
                }

                // Toast style 1 on failure
                ShpViewUtils.showFujiToast(
                    errorHint,
                    1,
                    5000,
                    toastBottomMargin
                )
                false
            }
        }
    }

    /**
     * Removes a product from the user's wish list by its product ID.
     *
     * @param productId The ID of the product to remove.
     * @return `true` if the product was successfully removed, `false` otherwise.
     */
    suspend fun removeFromWishList(productId: String): Boolean {
        val result = runCatching {
            ShpCollectionManager.removeProduct(productId)
        }.getOrNull()

        return when {
            result?.isOk == true -> {
                ShpViewUtils.showFujiToast(
                    R.string.shp_hint_delete_wish_list_success,
                    2,
                    toastBottomMargin = toastBottomMargin
                )
                true
            }
            else -> {
                // Removal has no error-code case, so only connectivity chooses the hint.
                val hint = when {
                    !ShpNetworkUtils.isNetworkAvailable() -> {
                        R.string.shp_error_hint_no_internet
                    }
                    else -> {
                        R.string.shp_hint_delete_wish_list_error
                    }
                }
                ShpViewUtils.showFujiToast(
                    hint,
                    1,
                    5000,
                    toastBottomMargin
                )
                false
            }
        }
    }
}
