package com.yahoo.mobile.client.android.ecshopping.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the store whose products a store product list shows.
 */
class ESStoreProductListViewModel : ViewModel() {

    private val _store = MutableLiveData<ESStore?>()
    val store: LiveData<ESStore?> = _store

    /**
     * A store handed over by the caller is used as it is; without one the store is fetched by the
     * seller id, and a failed fetch posts null.
     */
    fun fetchStore(sellerId: String?, cachedStore: ESStore?) {
        if (cachedStore != null) {
            _store.value = cachedStore
            return
        }
        viewModelScope.launch {
            _store.value = withContext(Dispatchers.IO) { ECStoreClient.getStore(sellerId) }
        }
    }

    companion object {
        fun provideFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(ESStoreProductListViewModel::class.java)) {
                    @Suppress("UNCHECKED_CAST")
                    return ESStoreProductListViewModel() as T
                }
                throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
            }
        }
    }
}
