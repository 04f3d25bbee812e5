/*
 * Builds the header shown above the followed-listings list: a row with the listing count, a
 * colored-bookmark filter menu and a list/grid toggle, then a category bar, then an empty-state
 * view when the count is zero. Values flow down from the Header data object and the current
 * display mode, and user choices flow back up through callbacks. The row also keeps its own
 * remembered state, so a new choice shows at once without waiting for the caller to recompose it.
 * A preview wires these callbacks to local state.
 */
package com.yahoo.mobile.client.android.ecauction.composable.favoritelistings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedListingsPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.composable.order.AucEmptyView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bob
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_text_gray_light
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import java.lang.ref.WeakReference
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.draw.scale

/**
 * Stacks the header row, the category bar and, when the count is zero, the empty view in one
 * full-width column, passing each callback through unchanged to the child that raises it.
 */
@Composable
fun AucFavoriteListingsListHeader(
    data: AucFollowedListingsPagingListAdapter.FollowedListings.Header,
    displayMode: MNCDisplayMode,
    onDisplayModeChange: (MNCDisplayMode) -> Unit,
    modifier: Modifier = Modifier,
    onColoredBookmarkFilterChange: (AucColoredBookmark) -> Unit = {},
    onCategoryFilterClick: (String?) -> Unit = {},
    onFirstVisibleItemChange: (FirstVisibleItem) -> Unit = {}
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
    ) {
        AucHeaderRow(
            data = data,
            displayMode = displayMode,
            onDisplayModeChange = onDisplayModeChange,
            modifier = Modifier
                .padding(start = 12.dp),
            onColoredBookmarkFilterChange = onColoredBookmarkFilterChange
        )

        // The category bar gets its id-to-name lookup from CategoryData, and its category clicks
        // and first-visible-item changes are handed to the caller.
        AucCategoryBar(
            data = data,
            onCategoryClick = onCategoryFilterClick,
            modifier = Modifier.padding(bottom = 12.dp),
            onFirstVisibleItemChange = onFirstVisibleItemChange,
            categoryMap = CategoryData.categoryIdNameMap
        )

        // The empty view sits below both bars, so the filters stay on screen and usable when the
        // current filter matches nothing.
        if (data.count == 0) {
            AucEmptyView(
                painter = rememberVectorPainter(image = ImageVector.vectorResource(id = R.drawable.auc_vt_icon_empty)),
                title = stringResource(id = R.string.auc_no_filtered_product_collections),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 70.dp)
            )
        }
    }
}

@Preview
@Composable
private fun AucFavoriteListingsListHeaderPreview() {
    // The context is held through a WeakReference, so the registry does not keep the preview's
    // context alive.
    ContextRegistry.setApplicationContextRef(ref = WeakReference(LocalContext.current))
    // Categories whose id is null are dropped rather than passed to the bar.
    val categoryFilter = CategoryData.topNevecCategories.mapNotNull { it.categoryId }
    val displayMode = remember {
        mutableStateOf(MNCDisplayMode.List)
    }
    val coloredBookmark = remember { mutableStateOf(AucColoredBookmark.None) }
    // A count of 168 is nonzero, so the preview renders without the empty view.
    val data = AucFollowedListingsPagingListAdapter.FollowedListings.Header(
        count = 168,
        coloredBookmark = coloredBookmark.value,
        selectedCategoryId = null,
        categoryIds = categoryFilter
    )
    AuctionTheme(false) {
        AucFavoriteListingsListHeader(
            data = data,
            displayMode = displayMode.value,
            onDisplayModeChange = { displayMode.value = it },
            modifier = Modifier.fillMaxWidth(),
            onColoredBookmarkFilterChange = { coloredBookmark.value = it }
        )
    }
}

/**
 * Lays out the count text, a flexible spacer, the bookmark menu and the display-mode toggle in one
 * row, reporting user changes through the two callbacks.
 */
@Composable
fun AucHeaderRow(
    data: AucFollowedListingsPagingListAdapter.FollowedListings.Header,
    displayMode: MNCDisplayMode,
    onDisplayModeChange: (MNCDisplayMode) -> Unit,
    modifier: Modifier = Modifier,
    onColoredBookmarkFilterChange: (AucColoredBookmark) -> Unit = {},
) {
    // Keyed on displayMode, so a new mode from the caller rebuilds the toggle state; true means
    // List, false means Grid.
    val checked =
        remember(key1 = displayMode) { mutableStateOf(displayMode == MNCDisplayMode.List) }
    // Maps the toggle state to a mode: checked gives List, unchecked gives Grid.
    val derivedDisplayMode =
        remember { derivedStateOf { if (checked.value) MNCDisplayMode.List else MNCDisplayMode.Grid } }
    // Keyed on the Header's bookmark, so a different value from the caller replaces any local
    // choice.
    val coloredBookmark = remember(data.coloredBookmark) { mutableStateOf(data.coloredBookmark) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // Negative counts are clamped, so a count of -1 is shown as 0.
        Text(
            text = stringResource(
                R.string.auc_myauction_management_following_listing_count,
                Math.max(0, data.count)
            ),
            modifier = Modifier
                .padding(bottom = 10.dp)
                .align(alignment = Alignment.Bottom),
            color = ecsuper_text_gray_light,
            style = MaterialTheme.typography.bodyMedium,
        )

        // Taking all spare width pushes the menu and toggle to the right end of the row.
        Spacer(modifier = Modifier.weight(1f))

        // The icon lambda is passed positionally as the menu's second argument. On change, the
        // choice is written into the shared Header object, into local state so the menu redraws at
        // once, and then to the caller.
        AucColoredBookmarkDropDownMenu(
            coloredBookmark = coloredBookmark.value,
            aucFavoriteListingsListHeaderLambda1,
            modifier = Modifier.size(48.dp),
            onColoredBookmarkChanged = {
                data.coloredBookmark = it
                coloredBookmark.value = it
                onColoredBookmarkFilterChange(it)
            }
        )
        // The new checked value is stored before the derived mode is read, so the callback
        // receives the new mode; unchecking, for example, reports Grid.
        IconToggleButton(
            checked = checked.value,
            onCheckedChange = {
                checked.value = it
                onDisplayModeChange(derivedDisplayMode.value)
            }
        ) {
            // The icon follows the toggle: the list icon while checked, the grid icon otherwise.
            Icon(
                painter = if (checked.value) {
                    painterResource(id = com.yahoo.mobile.client.android.monocle.R.drawable.ymnc_icon_srp_browse_list)
                } else {
                    painterResource(id = com.yahoo.mobile.client.android.monocle.R.drawable.ymnc_icon_srp_browse_grid)
                },
                contentDescription = "display mode icon",
                tint = ecsuper_fuji_bob
            )
        }
    }
}

/**
 * Icon content for the bookmark menu's button, drawn 1.2 times its normal size and tinted like the
 * toggle icon.
 */
private val aucFavoriteListingsListHeaderLambda1: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.auc_vt_ic_bookmark),
        contentDescription = "color bookmark icon",
        modifier = Modifier.scale(1.2f),
        tint = ecsuper_fuji_bob
    )
}
