/*
 * Renders a horizontally scrolling row of filter chips for a followed-listings header's
 * categories, led by an all-categories chip, and reports each tap as a category id, or null for
 * all. The chip order follows the category map's key order, and the highlighted chip comes from
 * the header's selected id. The scroll position is seeded from the header's firstVisibleItem and
 * written back into it after scrolling settles, so the header object carries the position across
 * recompositions. Callers also receive each settled position through a callback.
 */
package com.yahoo.mobile.client.android.ecauction.composable.favoritelistings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.ChipDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedListingsPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auction
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.merge

@Composable
fun AucCategoryBar(
    data: AucFollowedListingsPagingListAdapter.FollowedListings.Header,
    onCategoryClick: (String?) -> Unit,
    modifier: Modifier = Modifier,
    onFirstVisibleItemChange: (FirstVisibleItem) -> Unit = {},
    categoryMap: Map<String, String> = CategoryData.categoryIdNameMap,
) {
    // The value is only read, never set, so the highlight changes only when the header's
    // selectedCategoryId changes and the remember key rebuilds it.
    val selected by remember(data.selectedCategoryId) { mutableStateOf(data.selectedCategoryId) }
    // Order the categories as they appear in the category map
    val availableCategoryIds = data.categoryIds.sortedBy { categoryMap.keys.indexOf(it) }
    // A LazyListState is remembered per header, seeded from the header's stored position. The
    // scroll position survives leaving composition only because the effect below writes it
    // back into data.firstVisibleItem.
    val lazyListState = remember(data) {
        LazyListState(
            data.firstVisibleItem.index,
            data.firstVisibleItem.scrollOffset,
        )
    }

    // Store the scroll position back into the header once scrolling settles
    LaunchedEffect(lazyListState) {
        // A change to either the index or the offset emits, and debounce(40) waits for 40 ms
        // without a change. The block then reads both values from the state rather than from the
        // emitted value, so the index and offset are stored as a pair.
        merge(
            snapshotFlow { lazyListState.firstVisibleItemIndex },
            snapshotFlow { lazyListState.firstVisibleItemScrollOffset },
        ).debounce(40)
            .collectLatest {
                data.firstVisibleItem.index = lazyListState.firstVisibleItemIndex
                data.firstVisibleItem.scrollOffset = lazyListState.firstVisibleItemScrollOffset
                // The callback runs after the header fields are updated, once per debounced
                // change.
                onFirstVisibleItemChange(
                    FirstVisibleItem(
                        lazyListState.firstVisibleItemIndex,
                        lazyListState.firstVisibleItemScrollOffset,
                    ),
                )
            }
    }

    LazyRow(
        modifier = modifier.fillMaxWidth().selectableGroup(),
        state = lazyListState,
    ) {
        // The all-categories chip lives inside item 0, so an empty id list yields no chips at all.
        // That chip sends null and is highlighted when the selected id is null or empty.
        itemsIndexed(availableCategoryIds) { index, categoryId ->
            if (index == 0) {
                Spacer(Modifier.width(12.dp))
                AucCategoryFilterButton(
                    text = stringResource(id = R.string.auc_all_categories),
                    selected = selected.isNullOrEmpty(),
                    onClick = {
                        onCategoryClick(null)
                    },
                )
                Spacer(Modifier.width(8.dp))
            }

            // An id missing from categoryMap gets index -1 in the sort, so it lands first. For
            // example, keys [a, b, c] and ids [c, x, a] give [x, a, c], and x shows an empty
            // label.
            AucCategoryFilterButton(
                text = categoryMap[categoryId] ?: "",
                selected = selected == categoryId,
                onClick = {
                    onCategoryClick(categoryId)
                },
            )

            // Chips are 8 dp apart with 12 dp at both row ends. For a single id, item 0 holds 12
            // dp, the all-categories chip, 8 dp, the category chip and 12 dp.
            if (index != availableCategoryIds.lastIndex) Spacer(Modifier.width(8.dp))
            if (index == availableCategoryIds.lastIndex) Spacer(Modifier.width(12.dp))
        }
    }
}

@Preview
@Composable
private fun AucCategoryBarPreview() {
    // Sets the application context reference from the preview's LocalContext before CategoryData
    // is read.
    ContextRegistry.setApplicationContextRef(WeakReference(LocalContext.current))
    val categoryIds = CategoryData.topNevecCategories.mapNotNull { it.categoryId }

    AuctionTheme(false) {
        AucCategoryBar(
            data = AucFollowedListingsPagingListAdapter.FollowedListings.Header(168, AucColoredBookmark.Red, null, categoryIds),
            onCategoryClick = {},
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun AucCategoryFilterButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Unselected chips have a white background and selected ones use ecsuper_auction, and the
    // label is cut to one line with an ellipsis.
    FilterChip(
        selected,
        onClick,
        modifier = modifier,
        colors = ChipDefaults.filterChipColors(backgroundColor = Color.White, selectedBackgroundColor = ecsuper_auction),
    ) {
        Text(
            text = text,
            modifier = Modifier.align(Alignment.CenterVertically),
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
