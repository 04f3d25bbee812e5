/*
 * Fetches the recently browsed products once, when the view model is created, and publishes them
 * through products.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import kotlinx.coroutines.launch

class StoRecentProductsViewModel : ViewModel() {
    private val _products = MutableLiveData<ECBrowsedProducts>()
    val products: LiveData<ECBrowsedProducts>
        get() = _products

    init {
        loadRecentProducts()
    }

    private fun loadRecentProducts() {
        viewModelScope.launch {
            // Any failure in the fetch is swallowed, so products is never set and observers
            // receive no value.
            runCatching { _products.value = ECStoreClient.getRecentBrowsedProducts(false) }
        }
    }
}
