/*
 * Wraps submitData as a suspend callable, so each PagingData can be handed to the adapter through
 * this object.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.paging.PagingData
import com.yahoo.mobile.client.android.ecauction.adapters.AucPopularLivePagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.models.uimodel.PopularLiveUiModel

internal class PagingSubmitter(private val pagingDataAdapter: AucPopularLivePagingDataAdapter) {
    suspend operator fun invoke(pagingData: PagingData<PopularLiveUiModel>) {
        // submitData suspends while this PagingData stays current, so the caller's coroutine stays
        // busy here.
        pagingDataAdapter.submitData(pagingData)
    }
}
