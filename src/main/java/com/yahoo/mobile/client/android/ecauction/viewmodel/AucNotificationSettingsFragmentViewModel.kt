/*
 * Loads the user's notification preferences once when the view model is created and exposes them
 * through a read-only LiveData. It then sends single mail or push preference changes to the
 * repository and publishes the preferences the repository returns. Both update methods follow the
 * same path: wrap the key and flag in a one-element list, convert it through NotificationUtils,
 * call the repository, and replace the observed value with the response. Any failure or null
 * result ends the coroutine early, so observers keep the last good preferences.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import com.yahoo.mobile.client.android.ecauction.models.repositories.NotificationPreferenceRepository
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils

import kotlinx.coroutines.launch

class AucNotificationSettingsFragmentViewModel(
    private val notificationPreferenceRepository: NotificationPreferenceRepository = NotificationPreferenceRepository()
) : ViewModel() {

    private val _userNotificationPreferences = MutableLiveData<NotificationPreferences>()
    val userNotificationPreferences: LiveData<NotificationPreferences> = _userNotificationPreferences

    init {
        // Runs in viewModelScope, so the fetch is cancelled when the view model is cleared; if the
        // repository call throws or yields null, nothing is posted and the LiveData stays empty.
        viewModelScope.launch {
            val response = kotlin.runCatching {
                notificationPreferenceRepository.getNotificationPreferences()
            }.getOrNull() ?: return@launch

            _userNotificationPreferences.postValue(response)
        }
    }

    fun updateMailNotificationPreference(key: String, enabled: Boolean) {
        viewModelScope.launch {
            val mailPreference = listOf(key to enabled)
            val response = kotlin.runCatching {
                notificationPreferenceRepository.updateNotificationPreferences(mailPreference.map {
                    with(NotificationUtils) { it.toMailNotificationPreference() }
                })
            }.getOrNull() ?: return@launch

            _userNotificationPreferences.value = response
        }
    }

    fun updatePushNotificationPreference(key: String, enabled: Boolean) {
        viewModelScope.launch {
            val pushPreference = listOf(key to enabled)
            val response = kotlin.runCatching {
                // Same flow as the mail update; only the conversion applied to the key and flag
                // pair differs.
                notificationPreferenceRepository.updateNotificationPreferences(pushPreference.map {
                    with(NotificationUtils) { it.toPushNotificationPreference() }
                })
            }.getOrNull() ?: return@launch

            _userNotificationPreferences.value = response
        }
    }
}
