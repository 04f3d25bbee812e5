/*
 * Loads the BizConnect entity permissions through ApiClient in viewModelScope and publishes them
 * as LiveData, with a loading flag around each request. A caller sets the error callback before
 * calling fetchEntityPermissions. Failures other than cancellation are logged, sent to the
 * telemetry tracker and passed to that callback, and the permission list keeps its last value.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectEntityPermission
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The BizConnect accounts the signed-in user may act as, for the account picker.
 */
internal class BizConnectPickerViewModel(
    private val telemetryTracker: TelemetryTracker
) : ViewModel() {

    companion object {
        private const val TAG = "BizConnectPickerViewModel"
    }

    private val _isLoading = MutableLiveData(false)

    private val _entityPermissions = MutableLiveData<List<BizConnectEntityPermission>>()
    val entityPermissions: LiveData<List<BizConnectEntityPermission>> = _entityPermissions

    /**
     * Kept until replaced; with none set, an error is only logged and tracked.
     */
    private var onErrorOccurred: ((Throwable) -> Unit)? = null

    /**
     * The job of the latest fetch, kept so that the next call can cancel it.
     */
    private var activeJob: Job? = null

    fun isLoading(): LiveData<Boolean> = _isLoading

    fun setOnErrorOccurred(onErrorOccurred: (Throwable) -> Unit) {
        this.onErrorOccurred = onErrorOccurred
    }

    /**
     * Only the newest request publishes; an older one still running is cancelled.
     */
    fun fetchEntityPermissions() {
        activeJob?.cancel()
        activeJob = viewModelScope.launch {
            try {
                _isLoading.value = true
                _entityPermissions.value = ApiClient.getBizConnectEntityPermissions()
            } catch (e: CancellationException) {
                TDSLog.i(TAG, "fetchEntityPermissions(): coroutines cancelled")
            } catch (t: Throwable) {
                TDSLog.e(TAG, t.toString())
                telemetryTracker.logEvent(t)
                onErrorOccurred?.invoke(t)
            } finally {
                // Runs after success, failure and cancellation alike.
                _isLoading.value = false
            }
        }
    }
}
