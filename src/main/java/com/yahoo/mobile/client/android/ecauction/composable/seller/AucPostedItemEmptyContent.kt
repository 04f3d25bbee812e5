/*
 * Renders the posted-item list's empty state as a lazy-list item. It picks a message from the view
 * model's filter and from network availability, then passes that message and the measured page
 * size to the shared empty view.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostedItemFilterType
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemListTabPageViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils

@Composable
internal fun LazyItemScope.AucPostedItemEmptyContent(
    viewModel: AucPostedItemListTabPageViewModel,
    pageScreenSize: MutableState<IntSize>
) {
    // Order matters: the all-items filter wins even when offline, so the no-network message
    // appears only under a narrower filter.
    val text = when {
        viewModel.filterType == AucPostedItemFilterType.FILTER_ALL -> {
            stringResource(id = R.string.auc_posted_item_no_result_text)
        }

        !ECSuperNetworkUtils.isNetworkAvailable() -> {
            stringResource(id = R.string.auc_error_no_internet)
        }

        else -> {
            stringResource(id = R.string.auc_posted_item_no_result_for_this_status)
        }
    }
    // Reading pageScreenSize.value during composition makes this item recompose whenever a new
    // size is stored.
    AucPostedItemListEmptyView(
        pageScreenSize = pageScreenSize.value,
        iconRes = R.drawable.auc_vt_icon_dots,
        description = text
    )
}
