/*
 * Renders one row of a paged list of a seller's posted listings. Rows whose id is in the
 * deleted-id list are skipped, and the action menu is dimmed while an operation on that id is
 * pending. The class holds the list, the state holders and the callbacks, and its invoke is called
 * once per index from a lazy list. Before acting on a menu choice, it records the row index and
 * item on the view model. Delete and off-shelf only raise a dialog flag, while on-shelf calls the
 * view model directly and keeps the id pending until one of its result callbacks runs.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.paging.compose.LazyPagingItems

import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel

internal class AucPostedItemListTabPageItem(
    private val lazyPagingItems: LazyPagingItems<AucSellerListingItem>,
    private val deletedItemList: SnapshotStateList<String>,
    private val modifier: Modifier,
    private val pendingOperations: SnapshotStateList<String>,
    private val onEnrollFreeAdButtonClicked: (AucSellerListingItem) -> Unit,
    private val onPostedItemClicked: (Int, AucSellerListingItem) -> Unit,
    private val viewModel: AucPostedItemListTabPageViewModel,
    private val showKycVerifyReminderIfNeeded: () -> Boolean,
    private val onMenuItemClicked: (ECProductHelper.SellerAction, AucSellerListingItem) -> Unit,
    private val showDeleteDialog: MutableState<Boolean>,
    private val showOffShelfDialog: MutableState<Boolean>,
    private val onFailed: (Throwable) -> Unit,
    private val onShelveItemError: (AucShelveItemError) -> Unit,
    private val onKycVerifyReminder: (PermissionError) -> Unit,
    private val onPermissionErrors: (Set<PermissionError>) -> Unit
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int
    ) {
        // Nothing is drawn when the paged item at this index is null or its id was deleted
        // locally. The return only leaves this let block, so the divider is skipped too.
        lazyPagingItems[index]?.let { auctionItem ->
            // 根據deletedItemList 來過濾
            if (deletedItemList.contains(auctionItem.id)) return@let
            // The click lambda is remembered, keyed on the index and the outer callback. The same
            // instance is reused while both stay unchanged, and it adds the row index to the
            // clicked item.
            AucPostedItem(
                item = auctionItem,
                onEnrollFreeAdButtonClicked = onEnrollFreeAdButtonClicked,
                onPostedItemClicked = remember(index, onPostedItemClicked) {
                    { clicked: AucSellerListingItem -> onPostedItemClicked(index, clicked) }
                },
                onMenuItemClicked = { action, dataClicked ->
                    viewModel.operatedItemData = index to dataClicked
                    when (action) {
                        // Only the dialog flag is set here. The row and item the dialog concerns
                        // are reachable only through viewModel.operatedItemData, which was set
                        // just above.
                        ECProductHelper.SellerAction.DELETE -> {
                            showDeleteDialog.value = true
                        }

                        ECProductHelper.SellerAction.OFF_SHELF -> {
                            showOffShelfDialog.value = true
                        }

                        ECProductHelper.SellerAction.ON_SHELF -> {
                            // When the reminder is shown, return@AucPostedItem exits the whole
                            // menu lambda. As a result, the outer onMenuItemClicked is not called
                            // for this click.
                            if (showKycVerifyReminderIfNeeded()) {
                                return@AucPostedItem
                            } else {
                                val id = dataClicked.id
                                // Adding the id to the pending set here is matched by
                                // removePendingOperation in each of the five result callbacks.
                                // Each of those callbacks also clears operatedItemData, so neither
                                // value is left behind after any outcome.
                                viewModel.addPendingOperation(id)
                                // On success, the item's status is changed in place to SHELVE on
                                // the same object this row displays.
                                viewModel.onShelfListing(
                                    position = index,
                                    postedItem = dataClicked,
                                    onSuccess = {
                                        dataClicked.status = AucListingItemStatus.SHELVE
                                        viewModel.operatedItemData = null
                                        viewModel.removePendingOperation(id)
                                    },
                                    onFailed = { e ->
                                        viewModel.operatedItemData = null
                                        onFailed(e)
                                        viewModel.removePendingOperation(id)
                                    },
                                    onShelveItemError = { e ->
                                        viewModel.operatedItemData = null
                                        onShelveItemError(e)
                                        viewModel.removePendingOperation(id)
                                    },
                                    onKycVerifyReminder = {
                                        viewModel.removePendingOperation(id)
                                        viewModel.operatedItemData = null
                                        onKycVerifyReminder(it)
                                    },
                                    onPermissionErrors = {
                                        viewModel.removePendingOperation(id)
                                        viewModel.operatedItemData = null
                                        onPermissionErrors(it)
                                    }
                                )
                            }
                        }

                        else -> {}
                    }
                    onMenuItemClicked(action, dataClicked)
                },
                actionMenuModifier = when (pendingOperations.contains(auctionItem.id)) {
                    // The action menu is drawn at alpha 0.3 while this item's id is in
                    // pendingOperations, and fully opaque otherwise.
                    true -> modifier.alpha(0.3f)
                    false -> modifier.alpha(1f)
                }
            )
            // A divider follows every drawn row except the last index of the current snapshot. For
            // example, with 5 loaded items, indexes 0 to 3 get one and index 4 does not.
            if (index != lazyPagingItems.itemSnapshotList.lastIndex) {
                Divider()
            }
        }
    }
}
