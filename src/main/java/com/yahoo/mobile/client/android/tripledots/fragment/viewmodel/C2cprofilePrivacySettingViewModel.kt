/*
 * Runs privacy-preference requests in the view model scope and exposes whether one is in flight.
 * loadPreferences fetches the user and stores its privacy map through the cache utility, while
 * updatePreference sends one changed key to the server. Both raise loading before the call and
 * lower it in finally, and send failures to the stack trace, the log and telemetry.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.C2cProfilePrivacySettingCacheUtils

import kotlinx.coroutines.launch

class C2cprofilePrivacySettingViewModel(
    private val telemetryTracker: TelemetryTracker
) : ViewModel() {
    private val _loading: MutableLiveData<Boolean> = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    init {
        // In functional test runs only, the named resource counts as busy while loading is true,
        // so tests can wait for it.
        if (Constants.isFunctionalTest) {
            BusyResourceConfig.configBusyResource("C2cProfileViewModel") {
                register("loading").busyOn(loading, true)
            }
        }
    }


    /**
     * Lowers loading when the model is cleared, so an observer such as the test busy resource is
     * not left busy.
     */
    override fun onCleared() {
        _loading.value = false
    }
    fun loadPreferences(
        guid: String
    ) {
        // loading is one flag, not a counter: with two calls in flight, the first to finish sets
        // it false.
        viewModelScope.launch {
            try {
                _loading.value = true
                val user = ApiClient.getImUser(guid)
                // A user whose privacyPreferences is null saves an empty map.
                C2cProfilePrivacySettingCacheUtils.saveAll(user.privacyPreferences ?: mapOf())
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                TDSLog.e(LOG_TAG, throwable.toString())
                telemetryTracker.logEvent(throwable)
            } finally {
                _loading.value = false
            }
        }
    }

    fun updatePreference(
        guid: String,
        key:String,
        value : Boolean
    ) {
        viewModelScope.launch {
            try {
                _loading.value = true
                // Only the guid and a single-entry map are sent; for example, key "a" with true
                // gives a map of one entry. The local cache is not updated here.
                val user = TDSImUser(guid, privacyPreferences = mapOf(key to value))
                ApiClient.putImUser(guid,user)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                TDSLog.e(LOG_TAG, throwable.toString())
                telemetryTracker.logEvent(throwable)
            } finally {
                _loading.value = false
            }
        }
    }
    companion object {
        private const val LOG_TAG = "C2cProfileViewModel"
    }
}
