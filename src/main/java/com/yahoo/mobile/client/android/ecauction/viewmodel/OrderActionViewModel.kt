/*
 * Loads product detail for all given listing IDs in one repository call when the view model is
 * created, and publishes the list as multiProductDetail. The work runs on the IO dispatcher in a
 * private scope. That scope's SupervisorJob and no-op exception handler make a failed load post
 * nothing and crash nothing. onCleared cancels the scope, stopping any load still running.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class OrderActionViewModel(
    private val listingIds: List<String>? = listOf(),
    private val productRepository: ProductRepository = ProductRepository()
) : ViewModel() {
    // Exceptions from the coroutines are swallowed
    private val scope =
        CoroutineScope(Dispatchers.Main + SupervisorJob() + CoroutineExceptionHandler { _, _ ->
        })

    private val _multiProductDetail = MutableLiveData<List<ECProductDetail>>()
    val multiProductDetail = _multiProductDetail as LiveData<List<ECProductDetail>>

    init {
        refreshDetailOfListings()
    }

    private fun refreshDetailOfListings() {
        listingIds?.let {
            // Null and empty lists both skip the load, so multiProductDetail then never gets a
            // value.
            if (it.isNullOrEmpty()) {
                return
            }
            scope.launch(Dispatchers.IO) {
                val list = productRepository.getMultiProductDetail(it)
                // postValue is needed because this runs on an IO thread.
                _multiProductDetail.postValue(list)
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }

    companion object {
        internal val TAG = OrderActionViewModel::class.java.simpleName
    }
}
