/*
 * Copies stores from a temporary local collection into the server-side store collection.
 * importFromTempStoreCollectionIfRequired checks a preference flag, starts the import in
 * viewModelScope and clears the flag without waiting, so one set flag leads to one attempt even if
 * that attempt fails.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StoMainViewModel : ViewModel() {

    private var importTempStoreCollectionJob: Job? = null

    fun importFromTempStoreCollectionIfRequired() {
        if (!PreferenceUtils.hasTempStoreCollection) return

        importTempStoreCollectionJob?.cancel()
        importTempStoreCollectionJob = viewModelScope.launch {
            runCatching {
                importFromTempStoreCollection()
            }
        }

        PreferenceUtils.hasTempStoreCollection = false
    }

    private suspend fun importFromTempStoreCollection() {
        val storeCollectionDao = ECStoreApplication.tempDatabase.storeCollectionDao()
        val allStores = storeCollectionDao.getStoreCollections()
        allStores.forEach { store ->
            ECStoreClient.insertStoreIntoCollection(store.storeId)
        }
        // Local rows are deleted only after every insert returns. A throwing insert is swallowed
        // by runCatching and leaves the rows in place.
        storeCollectionDao.removeAllStoreCollections()
    }

    companion object {
        private const val TAG = "StoMainViewModel"
    }
}
