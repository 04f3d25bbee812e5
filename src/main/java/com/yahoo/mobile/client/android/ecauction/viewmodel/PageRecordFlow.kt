/*
 * Turns a paged stream of live-event entities into list UI models. Each page from upstream has
 * every entity mapped to a record, and a header holding the view model's current total count is
 * placed before the first record.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.paging.PagingData
import androidx.paging.insertSeparators
import androidx.paging.map

import com.yahoo.mobile.client.android.ecauction.database.entity.MyLiveEventEntity
import com.yahoo.mobile.client.android.ecauction.models.uimodel.MyLiveEventUiModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PageRecordFlow constructor(
        private val upstream: Flow<PagingData<MyLiveEventEntity>>,
        private val viewModel: MyLiveEventsFragmentViewModel
): Flow<PagingData<MyLiveEventUiModel>> {
    override suspend fun collect(collector: FlowCollector<PagingData<MyLiveEventUiModel>>) {
        upstream.collect(PageRecordCollector(collector, this))
    }

    private class PageRecordCollector constructor(
            private val collector: FlowCollector<PagingData<MyLiveEventUiModel>>,
            private val owner: PageRecordFlow
    ): FlowCollector<PagingData<MyLiveEventEntity>> {
        override suspend fun emit(value: PagingData<MyLiveEventEntity>) {
            // The count is read when separators are generated, so the header shows totalEvents at
            // that moment and does not change with later updates.
            collector.emit(value
                    .map{
                        MyLiveEventUiModel.Record(it.liveRoom)
                    }.insertSeparators { before, after ->
                        // Header with the total count goes in front of the first record only
                        if (before == null && after != null) {
                            MyLiveEventUiModel.Header(owner.viewModel.totalEvents)
                        } else {
                            // Returning null inserts nothing, so an empty list gets no header.
                            null
                        }
                    })
        }

    }
}
