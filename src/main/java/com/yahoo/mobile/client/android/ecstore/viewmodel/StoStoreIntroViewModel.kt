/*
 * Loads the store intro once, when the view model is created, and exposes it through storeIntro.
 * Separately, it writes the given store ids into the temporary database on the IO dispatcher.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro
import com.yahoo.mobile.client.android.ecstore.models.TempStoreCollection
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoStoreIntroViewModel : ViewModel() {

    private val _storeIntro: MutableLiveData<StoreIntro> = MutableLiveData()
    val storeIntro: LiveData<StoreIntro> = _storeIntro

    init {
        viewModelScope.launch {
            // Publishes null if getStoreIntro returns null.
            _storeIntro.value = loadStoreIntro()
        }
    }

    private suspend fun loadStoreIntro(): StoreIntro? = ECStoreClient.getStoreIntro()

    fun addToTempStoreCollection(storeIds: Set<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            val dao = ECStoreApplication.tempDatabase.storeCollectionDao()
            // Each id is inserted one at a time as its own TempStoreCollection row, in the set's
            // iteration order.
            storeIds.forEach { storeId -> dao.addStoreCollection(TempStoreCollection(storeId)) }
        }
    }
}
