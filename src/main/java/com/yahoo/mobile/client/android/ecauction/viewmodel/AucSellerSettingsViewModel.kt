/*
 * Loads and updates seller notification preferences through the repository in viewModelScope, and
 * publishes each result as a one-shot Event on LiveData. fetchSellerSettings reads all
 * preferences, then sends the "zeroQtyNotifyMail" and "zeroQtyOffShelf" entries to their own
 * LiveData. Each update method sends one preference and refreshes only its matching LiveData from
 * the returned map. A key missing from any response goes to fetchErrorLiveData with a null cause,
 * while a failed update call goes to updateErrorLiveData. Results are set with postValue, so
 * observers receive them on the main thread.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreference
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import com.yahoo.mobile.client.android.ecauction.models.repositories.NotificationPreferenceRepository
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.launch

/**
 * The repository defaults to a new instance when none is passed in.
 */
class AucSellerSettingsViewModel(
    private val notificationPreferenceRepository: NotificationPreferenceRepository = NotificationPreferenceRepository()
) : ViewModel() {

    // region LiveData

    // 自動下架 (zeroQtyOffShelf) 通知狀態
    private val _autoRemovalLiveData: MutableLiveData<Event<NotificationPreference>> = MutableLiveData()
    val autoRemovalLiveData: LiveData<Event<NotificationPreference>> = _autoRemovalLiveData

    // 缺貨 (zeroQtyNotifyMail) 通知狀態
    private val _outOfStockLiveData: MutableLiveData<Event<NotificationPreference>> = MutableLiveData()
    val outOfStockLiveData: LiveData<Event<NotificationPreference>> = _outOfStockLiveData

    // 取得通知狀態失敗
    private val _fetchErrorLiveData: MutableLiveData<Event<Throwable?>> = MutableLiveData()
    /**
     * A null Throwable here means a response arrived but lacked the expected key, not that the
     * request failed.
     */
    val fetchErrorLiveData: LiveData<Event<Throwable?>> = _fetchErrorLiveData

    // 修改通知設定失敗
    private val _updateErrorLiveData: MutableLiveData<Event<Pair<String, Throwable?>>> = MutableLiveData()
    val updateErrorLiveData: LiveData<Event<Pair<String, Throwable?>>> = _updateErrorLiveData

    // endregion

    private fun updateAutoRemovalSettingStatus(notificationPreferences: NotificationPreferences) {
        // The lookup gives null when the map has no such key; that case posts a fetch error even
        // when this method is called after an update.
        val zeroQtyOffShelf = notificationPreferences.keyPreferenceMap["zeroQtyOffShelf"]
        if (zeroQtyOffShelf != null) _autoRemovalLiveData.postValue(Event(zeroQtyOffShelf))
        else _fetchErrorLiveData.postValue(Event(null))
    }

    private fun updateOutOfStockSettingStatus(notificationPreferences: NotificationPreferences) {
        val zeroQtyNotifyMail = notificationPreferences.keyPreferenceMap["zeroQtyNotifyMail"]
        if (zeroQtyNotifyMail != null) _outOfStockLiveData.postValue(Event(zeroQtyNotifyMail))
        else _fetchErrorLiveData.postValue(Event(null))
    }

    // region Notification Preference Requests

    /**
     * 打開賣家設定時 GET 通知狀態
     */
    fun fetchSellerSettings() {
        viewModelScope.launch {
            // runCatching turns a thrown repository error into a failed Result. Its exception is
            // posted with the error, and getOrNull then yields null, so neither status is
            // refreshed.
            runCatching {
                notificationPreferenceRepository.getNotificationPreferences()
            }.also { result ->
                result.exceptionOrNull()?.let { _fetchErrorLiveData.postValue(Event(it)) }
            }.getOrNull()?.also { notificationPreferences ->
                updateOutOfStockSettingStatus(notificationPreferences)
                // The two lookups run independently, so one missing key still lets the other reach
                // its LiveData; if both keys are missing, two error events are posted.
                updateAutoRemovalSettingStatus(notificationPreferences)
            }
        }
    }

    /**
     * PUT 自動下架 mail 通知設定
     */
    fun updateAutoRemovalMailNotificationSetting(setting: Pair<String, Boolean>) {
        viewModelScope.launch {
            runCatching {
                // The NotificationUtils extension turns the Pair into a mail-type preference,
                // which is sent as a one-element list.
                notificationPreferenceRepository.updateNotificationPreferences(listOf(with(NotificationUtils) { setting.toMailNotificationPreference() }))
            }.also {
                // Only the auto-removal LiveData is refreshed from the response, even though the
                // whole map comes back.
                it.onSuccess { notificationPreferences -> updateAutoRemovalSettingStatus(notificationPreferences) }

                // The error is paired with setting.first, so the observer can tell which setting
                // failed to save.
                it.exceptionOrNull()?.let { error ->
                    _updateErrorLiveData.postValue(Event(Pair(setting.first, error)))
                }
            }
        }
    }

    /**
     * PUT 缺貨 push 通知設定
     */
    fun updateOutOfStockPushNotificationSetting(setting: Pair<String, Boolean>) {
        viewModelScope.launch {
            runCatching {
                // Same flow as the auto-removal update, but the Pair becomes a push-type
                // preference.
                notificationPreferenceRepository.updateNotificationPreferences(listOf(with(NotificationUtils) { setting.toPushNotificationPreference() }))
            }.also {
                // Only the out-of-stock LiveData is refreshed here.
                it.onSuccess { notificationPreferences -> updateOutOfStockSettingStatus(notificationPreferences) }

                it.exceptionOrNull()?.let { error ->
                    _updateErrorLiveData.postValue(Event(Pair(setting.first, error)))
                }
            }
        }
    }

    // endregion
}
