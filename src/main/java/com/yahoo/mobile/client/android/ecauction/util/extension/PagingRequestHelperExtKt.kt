/*
 * Exposes PagingRequestHelper status reports as LiveData of Event-wrapped RequestState values. The
 * listener registered here maps every report to loading, error or loaded. It uses postValue, so
 * reports may arrive on any thread.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingRequestHelper
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

fun PagingRequestHelper.createStatusLiveData(): LiveData<Event<RequestState>> {
    val liveData = MutableLiveData<Event<RequestState>>()
    addListener { report ->
        when {
            // Loading is checked first, so a running after-request hides any error. Only the after
            // direction counts, and a running initial or before request falls through to the error
            // or loaded branch.
            report.hasMoreDataLoading() -> liveData.postValue(Event(RequestState.LOADING))
            report.hasError() -> liveData.postValue(Event(RequestState.error(report.getErrorMessage())))
            else -> liveData.postValue(Event(RequestState.LOADED))
        }
    }
    return liveData
}

/**
 * Walks request types in enum order and returns the first non-null error message, or null if none
 * has one.
 */
private fun PagingRequestHelper.StatusReport.getErrorMessage(): String? = PagingRequestHelper.RequestType.values()
    .asSequence()
    .mapNotNull { getErrorFor(it)?.message }
    .firstOrNull()

private fun PagingRequestHelper.StatusReport.hasMoreDataLoading(): Boolean {
    return this.after == PagingRequestHelper.Status.RUNNING
}
