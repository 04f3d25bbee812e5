/*
 * Holds the chat push-notification switch for a settings screen. updateChatNotificationPreference
 * sends one chat preference to the repository on viewModelScope and publishes the outcome through
 * chatNotificationPreferences.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.models.repositories.NotificationPreferenceRepository
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils.toPushNotificationPreference

import kotlinx.coroutines.launch

class ChatSettingsFragmentViewModel(
    private val notificationPreferenceRepository: NotificationPreferenceRepository = NotificationPreferenceRepository()
) :
    ViewModel() {
    private val _chatNotificationPreferences = MutableLiveData<Boolean>()
    val chatNotificationPreferences: LiveData<Boolean> = _chatNotificationPreferences

    fun updateChatNotificationPreference(enabled: Boolean) {
        viewModelScope.launch {
            runCatching {
                notificationPreferenceRepository.updateNotificationPreferences(listOf("chat" to enabled).map { it.toPushNotificationPreference() })
            }.onFailure {
                // On failure the opposite of the requested value is posted, so an observer can
                // roll its toggle back; for example, asking for true and failing posts false.
                _chatNotificationPreferences.value = !enabled
            }.getOrNull()?.chat?.push?.also {
                _chatNotificationPreferences.value = it
            }
        }
    }
}
