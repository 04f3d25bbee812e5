/*
 * Runs a buy-now checkout on Dispatchers.IO and routes the outcome back to the item page fragment.
 * run wraps ShpItemPageFragmentBuyNowCheckout in runCatching and rethrows cancellation. It hands a
 * successful result to handleItemPageAddToCartResult and turns any other failure into a toast.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShpItemPageFragmentBuyNowAction(
    private val viewModel: ShpItemPageViewModel,
    private val product: ShpItemPageProduct,
    private val specChooserResult: ShpSpecChooserResult?,
    private val fragment: ShpItemPageFragment,
) {
    /**
     * Must be called from a coroutine. After the IO work, withContext resumes on the caller's
     * context, so the fragment calls below run there rather than on an IO thread.
     */
    suspend fun run() {
        val result = kotlin.runCatching {
            withContext(Dispatchers.IO) {
                ShpItemPageFragmentBuyNowCheckout(
                    viewModel,
                    product,
                    specChooserResult
                ).checkout()
            }
        }
        // Cancellation, e.g. the user leaving the page, is passed on and not shown as an error.
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }

        // Handles the buy-now checkout success case
        if (result.isSuccess) {
            // getOrThrow cannot throw here because isSuccess was checked. An exception raised by
            // the handler itself is outside runCatching and propagates to the caller.
            fragment.handleItemPageAddToCartResult(result.getOrThrow())
        }

        // Any failure shows the no-internet error toast
        if (result.exceptionOrNull() != null) {
            ShpViewUtils.showFujiToast(
                R.string.shp_error_hint_no_internet,
                1,
                5000,
                fragment.toastBottomMargin
            )
        }
    }
}
