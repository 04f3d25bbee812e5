/*
 * Fetches the interested categories once, as soon as the view model is created, and publishes them
 * through a read-only LiveData. The network call runs on the IO dispatcher. The result is then set
 * back on the main thread that viewModelScope uses, which setting a LiveData value requires.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoHotSaleBoardViewModel : ViewModel() {
    private val _interestedCategories = MutableLiveData<List<Category>?>()
    /**
     * Stays unset until the load finishes, holds null when the client returns null, and is never
     * set if the load throws.
     */
    val interestedCategories: LiveData<List<Category>?> = _interestedCategories

    init {
        viewModelScope.launch {
            try {
                loadInterestedCategories()
            } catch (e: Throwable) {
                e.printStackTrace()
                ECSuperFlurryTracker.logHandledException(e)
            }
        }
    }

    private suspend fun loadInterestedCategories() {
        val interestedCategories = withContext(Dispatchers.IO) {
            ECStoreClient.getInterestedCategories()
        }
        // The board shows at most nine categories
        _interestedCategories.value = interestedCategories?.take(9)
    }
}
