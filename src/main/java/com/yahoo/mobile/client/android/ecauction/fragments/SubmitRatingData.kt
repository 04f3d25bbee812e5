/*
 * Hands a stream of rating UI models to the list's paging adapter.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.paging.PagingData
import com.yahoo.mobile.client.android.ecauction.adapters.AucRatingListPagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.models.uimodel.RatingUiModel

internal suspend fun AucRatingListFragment.submitRatingData(
    adapter: AucRatingListPagingDataAdapter,
    data: PagingData<RatingUiModel>
) {
    // submitData suspends until this PagingData is replaced or the calling coroutine is cancelled.
    adapter.submitData(data)
}
