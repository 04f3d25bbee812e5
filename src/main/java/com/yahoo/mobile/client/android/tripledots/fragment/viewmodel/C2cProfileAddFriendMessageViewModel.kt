/*
 * Fetches the user's permissions through ApiClient and publishes them to observers as LiveData,
 * along with a flag taken from the invite-with-greeting permission. A screen calls
 * checkPhoneVerification to refresh both values. With isSending set to true, the same flag is also
 * emitted in an Event on sendingCheck, so a send attempt gets its own answer. Failures go to
 * telemetry.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.tripledots.model.papi.PapiPermissions
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.Event

import kotlinx.coroutines.launch

class C2cProfileAddFriendMessageViewModel(private val telemetryTracker: TelemetryTracker) : ViewModel() {

    private val _permissions = MutableLiveData<PapiPermissions>()
    val permissions: LiveData<PapiPermissions> = _permissions

    /**
     * Set only when isSending is true, so a plain refresh never pushes a send decision to its
     * observers.
     */
    private val _sendingCheck = MutableLiveData<Event<Boolean>>()
    val sendingCheck: LiveData<Event<Boolean>> = _sendingCheck

    private val _inviteFriendWithGreetingPass = MutableLiveData<Boolean>()
    val inviteFriendWithGreetingPass: LiveData<Boolean> = _inviteFriendWithGreetingPass

    fun checkPhoneVerification(isSending: Boolean = false) {
        viewModelScope.launch {
            try {
                val pm = ApiClient.checkPermissions()
                _permissions.value = pm
                // A null response, or any missing link in the chain, yields false, so this flag is
                // written on every successful call.
                _inviteFriendWithGreetingPass.value = pm?.permissions?.inviteFriendWithGreeting?.isPermitted ?: false
                if (isSending) {
                    // Sending is allowed only when the permission is explicitly granted
                    _sendingCheck.value = Event(pm?.permissions?.inviteFriendWithGreeting?.isPermitted ?: false)
                }
            } catch (e: Throwable) {
                // Every Throwable is caught and logged, and nothing is published, so observers
                // keep their previous values.
                telemetryTracker.logEvent(e)
            }
        }
    }
}
