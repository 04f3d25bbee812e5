/*
 * Fills a lazy list with the rows of the seller's posted-item page. An instance is itself a
 * function of LazyListScope, so the caller runs it as list content. Each call asks the view model
 * whether to show the empty state, using the paging load state and items. Otherwise it passes
 * every constructor argument unchanged to one AucPostedItemListTabPageItem per index. The shared
 * lists and dialog flags are owned by the caller, so any changes made through them are visible to
 * it.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import androidx.paging.compose.LazyPagingItems

import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

/**
 * Holds no state of its own. Everything, including the SnapshotStateList and MutableState holders,
 * comes from the caller.
 */
internal class AucPostedItemListTabPageContent(
    private val viewModel: AucPostedItemListTabPageViewModel,
    private val lazyPagingItems: LazyPagingItems<AucSellerListingItem>,
    private val pageScreenSize: MutableState<IntSize>,
    private val deletedItemList: SnapshotStateList<String>,
    private val modifier: Modifier,
    private val pendingOperations: SnapshotStateList<String>,
    private val onEnrollFreeAdButtonClicked: (AucSellerListingItem) -> Unit,
    private val onPostedItemClicked: (Int, AucSellerListingItem) -> Unit,
    private val showKycVerifyReminderIfNeeded: () -> Boolean,
    private val onMenuItemClicked: (ECProductHelper.SellerAction, AucSellerListingItem) -> Unit,
    private val showDeleteDialog: MutableState<Boolean>,
    private val showOffShelfDialog: MutableState<Boolean>,
    private val onFailed: (Throwable) -> Unit,
    private val onShelveItemError: (AucShelveItemError) -> Unit,
    private val onKycVerifyReminder: (PermissionError) -> Unit,
    private val onPermissionErrors: (Set<PermissionError>) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Either a single empty-state item or one item per loaded listing
        if (viewModel.shouldShowEmptyView(lazyPagingItems.loadState, lazyPagingItems)) {
            lazyListScope.item {
                // The page size state is passed through to the empty content, which is the only
                // thing in this class that uses it.
                AucPostedItemEmptyContent(viewModel, pageScreenSize)
            }
        } else {
            // The count comes from lazyPagingItems.itemCount, and each row gets only its index, so
            // the row does its own lookup in lazyPagingItems. A new row object is built on every
            // composition of the slot and is invoked with the item scope and that index.
            lazyListScope.items(lazyPagingItems.itemCount) { index ->
                AucPostedItemListTabPageItem(
                    lazyPagingItems,
                    deletedItemList,
                    modifier,
                    pendingOperations,
                    onEnrollFreeAdButtonClicked,
                    onPostedItemClicked,
                    viewModel,
                    showKycVerifyReminderIfNeeded,
                    onMenuItemClicked,
                    showDeleteDialog,
                    showOffShelfDialog,
                    onFailed,
                    onShelveItemError,
                    onKycVerifyReminder,
                    onPermissionErrors
                )(this, index)
            }
        }
    }
}
