/*
 * Refetches the listing through the view model's repository and, on success, puts it with the
 * given main post type into the view model's _mainPost event, the same step
 * onMenuSellerOptionClicked performs inline. Failures are swallowed by runCatching, so nothing is
 * posted then.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucMainPostArgumentUiModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

private class MenuSellerOptionPoster(
    private val viewModel: AucItemPageContainerViewModelV2,
    private val mainPostType: Int,
) {
    suspend fun post() {
        runCatching {
            val listingItem: AucListingItem = viewModel.itemPageContainerRepository
                .fetchListingItem(viewModel.listingId, true)
                // LiveData value assignment must happen on the main thread, so post() has to run
                // in a main-thread coroutine.
                viewModel._mainPost.value = Event(
                    AucMainPostArgumentUiModel(
                        mainPostType = mainPostType,
                        listingItem = listingItem,
                    )
                )
        }
    }
}
