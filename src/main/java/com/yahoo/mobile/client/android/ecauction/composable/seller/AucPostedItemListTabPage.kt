/*
 * Shows a seller's posted listings as a paged, pull-to-refresh list with confirmation dialogs for
 * deleting or taking an item off shelf. The view model's page flow is collected into
 * LazyPagingItems, and refresh() is called from two places: the pull gesture and the view model's
 * onRefresh flow emitting true. Two saveable dialog flags are passed both to the list content
 * builder and to the dialog actions, so the list side can open a dialog and the actions can close
 * it. The page's measured size is passed down so the empty view can fill the visible height.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.flow.collectLatest

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.OffShelfWarningMessage
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_marshmallow

/**
 * Holds no listing data itself; rows, dialogs and errors are handled through the view model and
 * the host's callbacks, and the caller's modifier is applied to the Surface and also handed to the
 * content builder.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AucPostedItemListTabPage(
    viewModel: AucPostedItemListTabPageViewModel,
    modifier: Modifier = Modifier,
    onEnrollFreeAdButtonClicked: ((AucSellerListingItem) -> Unit),
    onPostedItemClicked: ((Int, AucSellerListingItem) -> Unit),
    onMenuItemClicked: ((ECProductHelper.SellerAction, AucSellerListingItem) -> Unit),
    onFailed: (Throwable) -> Unit,
    onShelveItemError: (error: AucShelveItemError) -> Unit,
    showKycVerifyReminderIfNeeded: () -> Boolean,
    onKycVerifyReminder: (error: PermissionError) -> Unit,
    onPermissionErrors: (errors: Set<PermissionError>) -> Unit
) {
    // Calling refresh() on this object reloads the paging source behind pageFlow; both refresh
    // paths below go through it.
    val postedItems: LazyPagingItems<AucSellerListingItem> = viewModel.pageFlow.collectAsLazyPagingItems()
    // Plain remember, so this flag is lost on configuration change; it only drives the indicator.
    val isPullToRefreshing = remember { mutableStateOf(false) }
    // Stays IntSize.Zero until the Box is first laid out, so the empty view has zero height on the
    // first frame.
    val pageScreenSize = remember { mutableStateOf(IntSize.Zero) }
    // Read once and kept across recompositions; both collections are handed unchanged to the list
    // content builder.
    val deletedItemList = remember { viewModel.deletedItemList }
    val pendingOperations = remember { viewModel.pendingOperations }
    // Used to scope the refresh collector below.
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // The flag is set before refresh() so the indicator shows the spinner in the next composition.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isPullToRefreshing.value,
        onRefresh = {
            isPullToRefreshing.value = true
            postedItems.refresh()
        }
    )

    // Keyed on Unit, so it starts once when the page enters composition. repeatOnLifecycle runs
    // the collector only while the owner is at least STARTED, cancels it below that, and restarts
    // it on the next start. collectLatest drops an unfinished handler when a newer value arrives,
    // and only true triggers a reload.
    LaunchedEffect(Unit) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.onRefresh.collectLatest {
                if (it) {
                    postedItems.refresh()
                }
            }
        }
    }

    Surface(
        modifier = modifier.fillMaxSize(),
        color = ecsuper_fuji_marshmallow
    ) {
        // pullRefresh lets the LazyColumn's overscroll drive pullRefreshState, and onSizeChanged
        // records the Box size in pixels for the empty view.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .pullRefresh(pullRefreshState)
                .onSizeChanged { pageScreenSize.value = it },
            contentAlignment = Alignment.TopStart
        ) {
            // rememberSaveable keeps dialog visibility across configuration changes.
            val showDeleteDialog = rememberSaveable { mutableStateOf(false) }
            val showOffShelfDialog = rememberSaveable { mutableStateOf(false) }
            // The content builder's result is invoked with this LazyListScope to emit the list
            // items.
            LazyColumn(
                modifier = Modifier.fillMaxSize()
            ) {
             // Either the empty view or one row per loaded listing (AucPostedItemListTabPageContent).
             AucPostedItemListTabPageContent(
                 viewModel,
                 postedItems,
                 pageScreenSize,
                 deletedItemList,
                 modifier,
                 pendingOperations,
                 onEnrollFreeAdButtonClicked,
                 onPostedItemClicked,
                 showKycVerifyReminderIfNeeded,
                 onMenuItemClicked,
                 showDeleteDialog,
                 showOffShelfDialog,
                 onFailed,
                 onShelveItemError,
                 onKycVerifyReminder,
                 onPermissionErrors
             )(this)
            }

            // Tapping outside only hides the dialog, while the confirm and cancel actions receive
            // the flag so they can hide it themselves.
            if (showDeleteDialog.value) {
                AucPostedItemDeleteAlertDialog(
                    onDismissRequest = {
                        showDeleteDialog.value = false
                    },
                    onConfirmClicked = DeleteConfirmAction(viewModel, onFailed, showDeleteDialog),
                    onDismissClicked = DeleteDialogCancelAction(viewModel, showDeleteDialog)
                )
            }

            // If operatedItemData is null, nothing is drawn even though the flag stays true;
            // otherwise it is destructured into the list position and the listing.
            if (showOffShelfDialog.value) {
                viewModel.operatedItemData?.let { (position, item) ->
                    AucPostedItemOffShelfAlertDialog(
                        listingItem = item,
                        onDismissRequest = {
                            showOffShelfDialog.value = false
                        },
                        onConfirmClicked = OffShelfAction(
                            viewModel,
                            item,
                            position,
                            onFailed,
                            onShelveItemError,
                            showOffShelfDialog
                        ),
                        onDismissClicked = ClearOperatedItemAndHideDialog(viewModel, showOffShelfDialog)
                    )
                }
            }
            // Placed after the LazyColumn in the Box, so it is drawn above the list, centered at
            // the top.
            PullRefreshIndicator(
                refreshing = isPullToRefreshing.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = colorResource(id = R.color.auc_powder_blue)
            )
            // This write happens in composition right after the indicator read the flag. Example:
            // a pull sets it to true, the next pass draws the spinner with refreshing = true, and
            // this line then sets it to false for the following pass, whatever the paging load
            // state.
            isPullToRefreshing.value = false
        }
    }
}

/**
 * The confirm and cancel labels are fixed strings; only the title and message change with the
 * listing, using the resource pair returned by OffShelfWarningMessage.of.
 */
@Composable
fun AucPostedItemOffShelfAlertDialog(
    listingItem: AucSellerListingItem,
    onDismissRequest: () -> Unit,
    onConfirmClicked: () -> Unit,
    onDismissClicked: () -> Unit
) {
    // Items without an off-shelf warning show no dialog
    val (titleId, messageId) = OffShelfWarningMessage.of(listingItem) ?: return
    // Dismissing outside the dialog and pressing cancel are separate callbacks, so the caller can
    // treat them differently.
    AlertDialog(
        onDismissRequest = {
            onDismissRequest()
        },
        confirmButton = {
            TextButton(onClick = { onConfirmClicked() }) {
                Text(text = stringResource(id = R.string.auc_confirm))
            }
        },
        modifier = Modifier.wrapContentHeight(),
        dismissButton = {
            TextButton(onClick = { onDismissClicked() }) {
                Text(text = stringResource(id = R.string.auc_cancel))
            }
        },
        title = {
            Text(
                text = stringResource(id = titleId),
                style = MaterialTheme.typography.titleMedium
            )
        },
        text = {
            Text(
                text = stringResource(id = messageId),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    )
}

/**
 * The delete confirmation has no title, only a fixed message; the caller decides what confirm and
 * cancel do.
 */
@Composable
fun AucPostedItemDeleteAlertDialog(
    onDismissRequest: () -> Unit,
    onConfirmClicked: () -> Unit,
    onDismissClicked: () -> Unit
) {
    AlertDialog(
        onDismissRequest = {
            onDismissRequest()
        },
        confirmButton = {
            TextButton(onClick = { onConfirmClicked() }) {
                Text(text = stringResource(id = R.string.auc_confirm))
            }
        },
        modifier = Modifier.wrapContentHeight(),
        dismissButton = {
            TextButton(onClick = { onDismissClicked() }) {
                Text(text = stringResource(id = R.string.auc_cancel))
            }
        },
        text = {
            Text(text = stringResource(id = R.string.auc_posted_item_delete_message))
        }
    )
}

/**
 * Centers an icon and text in a box as tall as the measured page, so the message sits in the
 * middle of the visible area even inside a scrolling list.
 */
@Composable
fun AucPostedItemListEmptyView(
    modifier: Modifier = Modifier,
    pageScreenSize: IntSize,
    @DrawableRes iconRes: Int,
    description: String
) {
    // The vector is loaded from iconRes and wrapped in a painter remembered for that vector.
    val painter = rememberVectorPainter(ImageVector.vectorResource(id = iconRes))
    // The pixel height is converted to dp with the current density; for example, 1920 px at
    // density 3.0 gives 640 dp.
    Box(
        modifier = modifier
            .height(with(LocalDensity.current) { pageScreenSize.height.toDp() })
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // contentDescription is null, so accessibility services skip the image; Fit scales the
            // vector into the 140 dp width while keeping its aspect ratio.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = modifier.width(140.dp),
                contentScale = ContentScale.Fit
            )
            // Fixed 24 dp gap between the icon and the description.
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = description,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
