/*
 * Sends one add-to-cart request for a product and its optional spec selection, then reports the
 * outcome to the fragment. run calls the view model's use case off the main dispatcher and casts
 * its return to the add-to-cart result type. A success is handed to the fragment's result handler.
 * Any other failure shows the generic no-internet toast, placed using the fragment's toast bottom
 * margin.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShpItemPageAddToCartTask(
        private val viewModel: ShpItemPageViewModel,
        private val product: ShpItemPageProduct,
        private val specChooserResult: ShpSpecChooserResult?,
        private val fragment: ShpItemPageFragment
) {
    /**
     * Any throw from the use case lands in onFailure, including a result that is not a
     * ShpItemPageAddToCartResult. The returned Result carries the outcome too; cancellation is rethrown.
     */
    suspend fun run() = runCatching {
        // Only the use-case call moves to the IO dispatcher, so the fragment callback and the
        // toast run on the caller's dispatcher.
        withContext(Dispatchers.IO) {
            viewModel.itemPageUseCase
                    .onAddToCartClick(ShpItemPageAddToCartRequest(product, specChooserResult))
        } as ShpItemPageAddToCartResult
    }.onSuccess {
        fragment.handleItemPageAddToCartResult(it)
    }.onFailure {
        if (it is CancellationException) throw it
        ShpViewUtils.showFujiToast(
                resId = R.string.shp_error_hint_no_internet,
                toastStyle = 1,
                duration = 5000,
                toastBottomMargin = fragment.toastBottomMargin
        )
    }
}
