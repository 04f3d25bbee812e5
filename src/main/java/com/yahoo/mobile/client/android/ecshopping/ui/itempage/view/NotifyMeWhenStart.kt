package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Sends the notify-me-when-start event for the product on the IO dispatcher.
 *
 * @param viewModel is the shpItemPageViewModel.
 * @param product is the product data.
 */
internal suspend fun notifyMeWhenStart(viewModel: ShpItemPageViewModel, product: ShpItemPageProduct) {
    // the result is ignored and failures are swallowed
    runCatching {
        withContext(Dispatchers.IO) {
            // first() takes one emission and stops collecting; an empty flow throws
            // NoSuchElementException, which runCatching swallows like any other failure.
            viewModel.itemPageUseCase.onNotifyMeWhenStartClick(product).first()
        }
    }
}
