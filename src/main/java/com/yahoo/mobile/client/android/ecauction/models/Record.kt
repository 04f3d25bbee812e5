/*
 * Bundles, as LiveData, a paged list of T, its total count, and Event-wrapped request states for
 * the initial load, later loads and refreshes, together with refresh, retry and silentRefresh
 * callbacks.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

@StabilityInferred(parameters = 0)
data class Record<T : Any>(
    val pagedList: LiveData<PagedList<T>>,
    val totalCount: LiveData<Int>,
    val initRequestStateEvent: LiveData<Event<RequestState>>,
    val requestStateEvent: LiveData<Event<RequestState>>,
    val refreshStateEvent: LiveData<Event<RequestState>>,
    val refresh: () -> Unit,
    val retry: () -> Unit,
    val silentRefresh: () -> Unit
)
