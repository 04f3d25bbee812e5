/*
 * Loads the registered user's tag attributes as a LiveData and saves edited ones with putImUser,
 * with both paths driving one shared isLoading flag. A save publishes the attributes the server
 * returned, or the sent ones when the response is null. It then signals the outcome through
 * submitReady: null on success, the error otherwise. Failures are logged and tracked; cancellation
 * is rethrown and only clears the flag.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSUserAttributes
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.updateChannelFilter
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Reads and saves the user's own names for the channel tags.
 */
class ChannelAttrTagEditViewModel(private val telemetryTracker: TelemetryTracker?) : ViewModel() {

    companion object {
        private const val TAG = "ChannelAttrTagEditViewModel"
    }

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * The tag names as the server holds them after the last successful save.
     */
    private val _responseUserAttributes = MutableLiveData<List<TDSUserAttributes>>()
    val responseUserAttributes: LiveData<List<TDSUserAttributes>> = _responseUserAttributes

    /**
     * Null after a successful save, else the error.
     */
    private val _submitReady = MutableLiveData<Throwable?>()
    val submitReady: LiveData<Throwable?> = _submitReady

    fun fetchUserAttribute(): LiveData<List<TDSUserAttributes>> = liveData {
        // Set inside the liveData block, so the flag rises only once the returned LiveData is
        // observed.
        _isLoading.value = true
        try {
            val userId = UserProfileRegistry.requireRegisterId()
            emit(ApiClient.getImUser(userId).userAttributes.orEmpty())
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            TDSLog.e(TAG, "[fetchUserAttribute]" + t.getStackTraceString())
            telemetryTracker?.logEvent(t)
        } finally {
            // Also cleared when the load fails or is cancelled, so the flag does not stay raised.
            _isLoading.value = false
        }
    }

    fun saveUserAttributes(userAttributes: List<TDSUserAttributes>) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val userId = UserProfileRegistry.requireRegisterId()
                val response = ApiClient.putImUser(
                    userId,
                    TDSImUser(userId = userId, userAttributes = userAttributes)
                )
                val saved = response?.userAttributes ?: userAttributes
                // The channel list filters show the new names at once.
                saved.forEach { it.updateChannelFilter() }
                _responseUserAttributes.value = saved
                // Set after responseUserAttributes, so an observer that reacts to submitReady
                // already finds the saved names.
                _submitReady.value = null
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                TDSLog.e(TAG, "[saveUserAttributes]" + t.getStackTraceString())
                telemetryTracker?.logEvent(t)
                // responseUserAttributes keeps its previous value when a save fails.
                _submitReady.value = t
            } finally {
                _isLoading.value = false
            }
        }
    }
}
