package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.models.repositories.TripleDotsConnectionRepository
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripleDotsConnectionViewModel: ViewModel() {

    private val repository = TripleDotsConnectionRepository()

    fun disconnectIM() {
        // Runs off the main thread. With chat turned off it returns before touching the listener,
        // so nothing changes.
        viewModelScope.launch(Dispatchers.Default) {
            if (FeatureControlUtils.isEnableChat().not()) {
                return@launch
            }

            AucTripleDotsUtils.unregisterCoreListener()
            // The user profile is dropped (with the unread counts) on the main thread, and only
            // after the core listener is unregistered.
            withContext(Dispatchers.Main) {
                AucTripleDotsUtils.notifyUserLogout()
            }
        }
    }

    fun initChat(){
            viewModelScope.launch(Dispatchers.Default) {
                // The chat flag is checked first, then login, so a logged-out user never registers
                // the core listener.
                if(FeatureControlUtils.isEnableChat().not()){
                    return@launch
                }
                // Only connect when the user is logged in
                if (ECAccountManager.getInstance().isLogin.not()) {
                    return@launch
                }
                // The listener is registered before the first connect call.
                AucTripleDotsUtils.registerCoreListener()
                AucTripleDotsUtils.notifyCookieUpdated()

                // Reconnect once the repository reports refreshed cookies, if any
                repository.getCookies()?.let {
                    AucTripleDotsUtils.notifyCookieUpdated()
                }
            }
        }
}
