/*
 * Exposes a paged list of followed live hosts as LiveData, together with a total count. On each
 * refresh, the Pager creates a fresh FollowedHostsPagingSource and passes it the same private
 * count holder, so every source reports into one totalCount.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData

import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.tasks.FollowedHostsPagingSource

class AucFollowedHostsFragmentViewModel : ViewModel() {

    // Total count, updated by the paging source
    private val _totalCount = MutableLiveData<Int>()
    val totalCount: LiveData<Int> = _totalCount

    val pageLiveData: LiveData<PagingData<ECLiveHost>>

    init {
        val pagingConfig = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20,
        )

        // cachedIn ties the loaded pages to viewModelScope, so new observers get the cached pages
        // instead of triggering a reload.
        pageLiveData = Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                FollowedHostsPagingSource(_totalCount)
            }
        ).liveData.cachedIn(viewModelScope)
    }
}
