/*
 * Adds the product from a chat message to the cart. It first waits for the lifecycle to reach
 * STARTED, then fetches the listing's item information. An item in stock goes to the delegate's
 * add-to-cart helper, and an item out of stock gets a toast. A failed fetch shows a generic error
 * toast instead.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal suspend fun TripleDotsChannelDelegate.addProductMessageToCart(
    lifecycleOwner: LifecycleOwner,
    listingId: String
) {
    // Wait until the lifecycle is at least STARTED before loading
    lifecycleOwner.withStarted { }
    runCatching {
        ApiClient.getItemInformation(listingId)
    }.apply {
        // isSuccess and isFailure exclude each other, so exactly one of the two blocks runs.
        if (isSuccess) {
            getOrThrow().let {
                // Elvis binds tighter than the comparison, so a null quantity or stock counts as 0
                // and the item is treated as sold out.
                if (it.quantity?.stock ?: 0 > 0) {
                    // When addToCartHelper is null, nothing happens and no toast appears.
                    addToCartHelper?.showSpecChooserPanelOrAddToCartDirectly(it)
                } else {
                    string(R.string.auc_product_item_status_no_item).showToast(
                        style = ToastStyle.Attention,
                        bottomMargin = ToastBottomMargin.AboveBottomBar(withSystemBarIncluded = false)
                    )
                }
            }
        }
        if (isFailure) {
            string(R.string.auc_common_error).showToast(
                style = ToastStyle.Attention,
                bottomMargin = ToastBottomMargin.AboveBottomBar(withSystemBarIncluded = false)
            )
        }
    }
}
