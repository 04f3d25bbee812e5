/*
 * Loads the user's info in viewModelScope and publishes it once as an Event, so an observer that
 * resubscribes does not handle the same result twice.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.UserInfo
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import kotlinx.coroutines.launch

class AucUserInfoViewModel : ViewModel() {
    private val _fetchUserInfo = MutableLiveData<Event<UserInfo>>()
    val fetchUserInfo: LiveData<Event<UserInfo>> = _fetchUserInfo

    /**
     * Without an ecid it first waits for ApiClient.ecidDeferred. runCatching absorbs any failure,
     * so on error nothing is posted and observers receive no value. The coroutine is cancelled
     * when the ViewModel is cleared.
     */
    fun requestGetUserInfoApi(ecid: String? = null) {
        viewModelScope.launch {
            runCatching {
                ApiClient.getUserInfo(ecid ?: ApiClient.ecidDeferred.await(), false)
            }.onSuccess { userInfo ->
                _fetchUserInfo.postValue(Event(userInfo))
            }
        }
    }
}
