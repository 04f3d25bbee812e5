package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.libs.ecmix.model.Event

/**
 * ViewModel used to hold and share the selected products with hosting and presented fragments.
 */
class ChatProductPickerViewModel : ViewModel() {

    companion object {
        const val MAX_SELECT_COUNT = 5
    }

    /**
     * LinkedHashSet keeps selection order and ignores duplicate ids.
     */
    private val selectedProductIds = LinkedHashSet<String>()

    private val _selectedProductIdsLiveData = MutableLiveData<List<String>>()
    val selectedProductsIdsLiveData: LiveData<List<String>> = _selectedProductIdsLiveData

    private val _reachMaxSelectCountLiveData = MutableLiveData<Event<Boolean>>()
    val reachMaxSelectCountLiveData: LiveData<Event<Boolean>> = _reachMaxSelectCountLiveData

    /**
     * Add a product to the current list of products if 5 products have not yet been selected,
     * @return Boolean as flag indicating if add success or not
     */
    fun addProduct(productId: String): Boolean {
        // At five selections a one-shot Event reports the limit and nothing is added.
        if (selectedProductIds.size >= MAX_SELECT_COUNT) {
            _reachMaxSelectCountLiveData.postValue(Event(true))
            return false
        }

        // Re-adding an id already selected leaves the set unchanged but still returns true.
        selectedProductIds.add(productId)
        // Setting value directly means these calls must happen on the main thread; a copy is
        // published so observers never see later edits.
        _selectedProductIdsLiveData.value = selectedProductIds.toList()
        return true
    }

    fun isSelected(productId: String): Boolean {
        return selectedProductIds.contains(productId)
    }

    fun removeProduct(productId: String) {
        // Removing an id that is not selected still republishes the list.
        selectedProductIds.remove(productId)
        _selectedProductIdsLiveData.value = selectedProductIds.toList()
    }

    fun resetSelectedProducts() {
        selectedProductIds.clear()
        _selectedProductIdsLiveData.value = selectedProductIds.toList()
    }
}
