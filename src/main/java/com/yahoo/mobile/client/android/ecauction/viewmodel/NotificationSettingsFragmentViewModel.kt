/*
 * Loads the user's notification preferences once, when the view model is created, and publishes
 * them through userNotificationPreferences. updatePreference sends one key and flag to the
 * repository and publishes whatever preferences the repository returns. runCatching turns a
 * failure in either call into null, so nothing is published and the last value stays. Both
 * coroutines run in viewModelScope and end when the view model is cleared.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import com.yahoo.mobile.client.android.ecauction.models.repositories.NotificationPreferenceRepository
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils.toPushNotificationPreference
import kotlinx.coroutines.launch

class NotificationSettingsFragmentViewModel(
    private val notificationPreferenceRepository: NotificationPreferenceRepository = NotificationPreferenceRepository()
) : ViewModel() {

    private val _userNotificationPreferences = MutableLiveData<NotificationPreferences>()
    val userNotificationPreferences = _userNotificationPreferences as LiveData<NotificationPreferences>

    init {
        viewModelScope.launch {
            runCatching {
                    notificationPreferenceRepository.getNotificationPreferences()
                }
                .getOrNull()?.let {userNotificationPreferences ->
                    _userNotificationPreferences.postValue(userNotificationPreferences)
                }
        }
    }

    fun updatePreference(key:String, enabled:Boolean) {
        viewModelScope.launch {
            // Wraps the single change as a one-element list of pairs, which is then mapped to the
            // repository's push preference type.
            val data = listOf<Pair<String, Boolean>>(Pair(key, enabled))
            runCatching {
                    notificationPreferenceRepository.updateNotificationPreferences(data.map { it.toPushNotificationPreference() })
                }
                .getOrNull()?.let {
                    // setValue is allowed here because viewModelScope runs on the main thread.
                    _userNotificationPreferences.setValue(it)
                }
        }
    }
}
