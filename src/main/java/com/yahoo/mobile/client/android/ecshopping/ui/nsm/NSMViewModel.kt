/*
 * Holds the state for the NSM promotion screen: the fetched promotion info, a paged product list
 * and the user's current selection, each exposed through LiveData. fetchNsmInfo loads the info,
 * publishes it and then builds a Pager whose paging source receives that info, so the list is only
 * set up once the fetch has finished. The selection is one mutable ArrayList that add, remove and
 * clear change in place and then reassign to the LiveData so observers are notified. Lookups match
 * entries by product id and, when present, spec id.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.yahoo.mobile.client.android.ecshopping.adapters.NSMListPagingAdapter
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECSelectedPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.task.NSMPagingSource
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.repositoy.NSMRepository

import java.util.ArrayList
import java.util.Collections

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class NSMViewModel constructor(private val nsmRepository: NSMRepository) : ViewModel() {
    private val _selectedLiveData: MutableLiveData<ArrayList<ECSelectedPromotionProduct>> = MutableLiveData()

    val selectedLiveData: LiveData<ArrayList<ECSelectedPromotionProduct>> = _selectedLiveData

    private val _nsmInfoLiveData: MutableLiveData<NsmInfoViewState> = MutableLiveData()

    val nsmInfoLiveData: LiveData<NsmInfoViewState> = _nsmInfoLiveData

    private val _pageFlow = MutableLiveData<Flow<PagingData<NSMListPagingAdapter.NSMLists>>>()

    var pageFlow: LiveData<Flow<PagingData<NSMListPagingAdapter.NSMLists>>> = _pageFlow

    /**
     * When the product has extra.spec_id, an entry matches only if both the id and the spec
     * (converted with toInt) are equal. Otherwise the id alone decides. The first hit is returned.
     * For example, a product with spec "12" matches an entry with the same id and specId 12, but
     * not one with specId 13.
     */
    private fun getSelectedProductByProduct(product: ECProduct): ECSelectedPromotionProduct? {
        val listProducts = selectedLiveData.value
        if (listProducts.isNullOrEmpty()) return null

        for (selectedProduct in listProducts) {
            val promotionProduct = selectedProduct.product
            if (product.extra != null && product.extra?.spec_id != null) {
                if (promotionProduct.specId != null && promotionProduct.id == product.id && promotionProduct.specId == product.extra?.spec_id?.toInt()) {
                    return selectedProduct
                }
            } else if (product.id != null && product.id == promotionProduct.id) {
                return selectedProduct
            }
        }
        return null
    }

    fun fetchNsmInfo(promotionId: String) {
        viewModelScope.launch {
            // runCatching swallows any failure from getNSMInfo, so nsmInfo becomes null. That null
            // is still posted and still passed to the paging source.
            val nsmInfo = runCatching { nsmRepository.getNSMInfo(promotionId = promotionId) }.getOrNull()
            _nsmInfoLiveData.postValue(NsmInfoViewState(nsmInfo))

            // Uses pages of 10 with an initial load of 10 and no placeholders. Each time paging is
            // invalidated, a new NSMPagingSource is built with the same nsmInfo.
            val pagerObj = Pager(
                PagingConfig(10, enablePlaceholders = false, initialLoadSize = 10),
                pagingSourceFactory = {
                    NSMPagingSource(
                        nsmInfo = nsmInfo,
                        repository = nsmRepository)
                })
            // cachedIn keeps the loaded pages for new collectors for as long as the ViewModel
            // lives.
            _pageFlow.value = pagerObj.flow.cachedIn(viewModelScope)
        }
    }

    /**
     * Only ECProductDetails is accepted, and other ECProduct types are silently ignored. There is
     * no duplicate check, so adding the same product twice keeps both entries.
     */
    fun addSelectedProduct(product: ECProduct, specIdList: List<Int>?) {
        if (product !is ECProductDetails) return
        val selectedList = selectedLiveData.value ?: ArrayList()
        selectedList.add(ECNSMSelectedProduct(product = product, userSelectedSpecIdList = specIdList))
        _selectedLiveData.value = selectedList
    }

    /**
     * Nothing is emitted when the list is unset or already empty.
     */
    fun clearSelectedProducts() {
        val itemList = selectedLiveData.value
        if (itemList != null && itemList.isNotEmpty()) {
            itemList.clear()
            _selectedLiveData.value = itemList
        }
    }

    /**
     * Returns without any change when no entry matches, and only the first matching entry is
     * removed.
     */
    fun removeSelectedProduct(product: ECProduct) {
        val targetItem = getSelectedProductByProduct(product) ?: return
        val itemList = selectedLiveData.value

        if (!itemList.isNullOrEmpty()) {
            itemList.remove(targetItem)
            _selectedLiveData.value = itemList
        }
    }

    /**
     * Returns null rather than an empty list. The result is a read-only view over the live list,
     * so later additions or removals show through it.
     */
    fun getSelectedProducts(): List<ECSelectedPromotionProduct>? {
        val items = selectedLiveData.value
        return if (!items.isNullOrEmpty()) Collections.unmodifiableList(selectedLiveData.value) else null
    }

    fun getCachedNsmInfo(): Product? {
        // Stays null until fetchNsmInfo has posted a value, and after a failed fetch it is also
        // null.
        val info = nsmInfoLiveData.value ?: return null
        return info.nsmInfo
    }

    fun isSelected(product: ECProduct): Boolean {
        return getSelectedProductByProduct(product) != null
    }

    data class NsmInfoViewState (
        val nsmInfo: Product?
            )

    companion object {
        /**
         * The factory ignores modelClass and always builds an NSMViewModel, relying on an
         * unchecked cast to T.
         */
        fun provideFactory(nsmRepository: NSMRepository): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = NSMViewModel(nsmRepository) as T
        }
    }
}
