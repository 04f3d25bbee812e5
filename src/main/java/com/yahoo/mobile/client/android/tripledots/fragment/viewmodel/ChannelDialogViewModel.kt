/*
 * Loads one page of a channel tab on the view model's coroutine scope and returns a new LiveData
 * that receives that page's result. Any error thrown by the data source is printed, sent to the
 * optional telemetry tracker and delivered as LoadChannelTabResult.Failed instead of being
 * rethrown. Each call is independent, so callers must observe the LiveData returned for the page
 * they asked for.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.datasource.ChannelTabDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.PageToken
import com.yahoo.mobile.client.android.tripledots.model.LoadChannelTabResult
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import kotlinx.coroutines.launch

class ChannelDialogViewModel(private val telemetryTracker: TelemetryTracker?)
    : ViewModel() {

    fun loadTabNextPage(
        dataSource: ChannelTabDataSource,
        nextPageToken: PageToken? = null
    ): LiveData<LoadChannelTabResult> {
        // Each call gets its own LiveData, so observers of an earlier page never receive a later
        // page's result.
        val tabLiveData = MutableLiveData<LoadChannelTabResult>()
        viewModelScope.launch {
            val loadResult = try {
                // A null token is the default and is passed through unchanged to the data source.
                dataSource.load(nextPageToken)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                telemetryTracker?.logEvent(throwable)
                LoadChannelTabResult.Failed(throwable)
            }

            // viewModelScope runs on the main dispatcher, so the value can be set directly.
            tabLiveData.value = loadResult
            return@launch
        }
        return tabLiveData
    }
}
