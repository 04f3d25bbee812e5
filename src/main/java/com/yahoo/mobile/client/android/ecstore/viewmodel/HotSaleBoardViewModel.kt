/*
 * Fetches a category list once at creation and publishes at most its first nine entries through
 * interestedCategories. The fetch runs on the IO dispatcher inside viewModelScope. Any throwable
 * is printed and logged to YCrashManager, and the LiveData is then left without a value.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HotSaleBoardViewModel : ViewModel() {
    private val _interestedCategories = MutableLiveData<List<Category>>()

    val interestedCategories: LiveData<List<Category>> = _interestedCategories

    init {
        viewModelScope.launch {
            try {
                loadInterestedCategories()
            } catch (t: Throwable) {
                t.printStackTrace()
                YCrashManager.logHandledException(t)
            }
        }
    }

    private suspend fun loadInterestedCategories() {
        // The client call runs on Dispatchers.IO; control then returns to viewModelScope's main
        // dispatcher, where setting the LiveData value is allowed.
        val interestedCategories = withContext(Dispatchers.IO) {
            ECStoreClient.getInterestedCategories()
        }
        // A list of twelve publishes its first nine; a shorter list is kept whole, and a null
        // result publishes null.
        _interestedCategories.value = interestedCategories?.take(9)
    }
}
