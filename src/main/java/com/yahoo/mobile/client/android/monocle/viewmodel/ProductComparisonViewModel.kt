/*
 * Loads products for a comparison table and reports the outcome through LiveData. The loader runs
 * on the IO dispatcher, the builder turns its response into table data, and the outcome is one of
 * Failed, NotFound or Succeed. Every call to loadProducts returns its own new LiveData, while
 * isLoading is one value shared by all calls.
 */
package com.yahoo.mobile.client.android.monocle.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCProductCompareDataLoader
import com.yahoo.mobile.client.android.monocle.fragment.ProductCompareDataBuilder
import com.yahoo.mobile.client.android.monocle.view.TableUiSpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductComparisonViewModel : ViewModel() {

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = _isLoading

    fun loadProducts(
        context: Context,
        property: MNCAppProperty,
        tableUiSpec: TableUiSpec,
        productLoader: MNCProductCompareDataLoader
    ): LiveData<ProductComparisonResult> {
        // The caller gets this LiveData back at once, and it stays empty until the coroutine sets
        // a result, so callers must observe the object returned by their own call.
        val productComparisonResult = MutableLiveData<ProductComparisonResult>()

        viewModelScope.launch {
            try {
                // Setting the flag inside try means the finally block clears it on every path:
                // success, an early return or a thrown error.
                _isLoading.value = true
                // Only the loader call moves to IO; the rest resumes on viewModelScope's main
                // dispatcher, which is why the plain value setters below can be used.
                val resp = withContext(Dispatchers.IO) {
                    productLoader.loadProducts()
                }
                if (resp == null) {
                    productComparisonResult.value = ProductComparisonResult.Failed
                    return@launch
                }
                val tableData = ProductCompareDataBuilder(
                    context = context,
                    property = property,
                    uiSpec = tableUiSpec
                ).build(products = resp)
                // Built data with no headers counts as NotFound, which keeps an empty comparison
                // apart from Failed, the result for a null response.
                if (tableData.headers.isEmpty()) {
                    productComparisonResult.value = ProductComparisonResult.NotFound
                    return@launch
                }
                productComparisonResult.value = ProductComparisonResult.Succeed(data = tableData)
            } catch (e: Throwable) {
                e.printStackTrace()
                productComparisonResult.value = ProductComparisonResult.Failed
            } finally {
                _isLoading.value = false
            }
        }

        return productComparisonResult
    }
}
