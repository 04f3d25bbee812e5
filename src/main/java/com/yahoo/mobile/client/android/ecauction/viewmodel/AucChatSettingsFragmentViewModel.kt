/*
 * Sends the chat push-notification switch to the notification preference repository on
 * viewModelScope and publishes the resulting state through chatNotificationPreferences.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.models.repositories.NotificationPreferenceRepository
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils.toPushNotificationPreference
import kotlinx.coroutines.launch

class AucChatSettingsFragmentViewModel(
    private val notificationPreferenceRepository: NotificationPreferenceRepository = NotificationPreferenceRepository(),
) : ViewModel() {

    private val _chatNotificationPreferences = MutableLiveData<Boolean>()
    val chatNotificationPreferences: LiveData<Boolean> = _chatNotificationPreferences

    fun updateChatNotificationPreference(enabled: Boolean) {
        viewModelScope.launch {
            notificationPreferenceRepository.runCatching {
                updateNotificationPreferences(
                    listOf("chat" to enabled).map {
                        it.toPushNotificationPreference()
                    }
                )
            }.onFailure {
                // On failure the opposite of the requested value is published, so an observer can
                // put the switch back where it was.
                _chatNotificationPreferences.value = !enabled
            }.getOrNull()?.chat?.push?.let {
                _chatNotificationPreferences.value = it
            }
        }
    }
}
