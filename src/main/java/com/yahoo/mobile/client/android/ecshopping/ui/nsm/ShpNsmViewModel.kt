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

import com.yahoo.mobile.client.android.ecshopping.adapters.ShpNSMListPagingAdapter
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpSelectedPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.task.ShpNsmPagingSource
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.repositoy.ShpNsmRepository
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.tracking.ShpNsmTracker
import com.yahoo.mobile.client.android.ecshopping.usecase.cart.ShpAddToCartFailUseCase

import java.util.ArrayList
import java.util.Collections

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The ViewModel whose responsibility is to keep track of the products are selected in NSM.
 * Also responsible for fetching NSM info.
 *
 * @param nsmRepository     Repository providing the NSM data.
 * @param addToCartFailUseCase  Use case for handling add-to-cart failures.
 *
 */
class ShpNsmViewModel(
        private val nsmRepository: ShpNsmRepository,
        val addToCartFailUseCase: ShpAddToCartFailUseCase = ShpAddToCartFailUseCase()
) : ViewModel() {
    companion object {
        fun provideFactory(nsmRepository: ShpNsmRepository): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is not checked, and the default add-to-cart use case is always
                    // used.
                    return ShpNsmViewModel(nsmRepository) as T
                }
            }
        }
    }

    private val _selectedLiveData: MutableLiveData<ArrayList<ShpSelectedPromotionProduct>> = MutableLiveData()
    val selectedLiveData: LiveData<ArrayList<ShpSelectedPromotionProduct>> = _selectedLiveData

    private val _nsmInfoLiveData: MutableLiveData<NsmInfoViewState> = MutableLiveData()
    val nsmInfoLiveData: LiveData<NsmInfoViewState> = _nsmInfoLiveData

    val tracker = ShpNsmTracker(nsmInfoLiveData)

    private val _pageFlow: MutableLiveData<Flow<PagingData<ShpNSMListPagingAdapter.NSMLists>>> = MutableLiveData()
    var pageFlow: LiveData<Flow<PagingData<ShpNSMListPagingAdapter.NSMLists>>>  = _pageFlow

    /**
     * Class that stores the common nsm fields required by UI for rendering the view.
     *
     * @property nsmInfo    The fetched NSM info, null if fetching failed.
     */
    data class NsmInfoViewState(
            val nsmInfo: ShpProduct?
    )

    /**
     * Check current selected item list and return if the target [ShpLegacyProduct] exists.
     *
     * @param product The target product which is of type [ShpLegacyProduct].
     *
     * @return A [ShpSelectedPromotionProduct] type object if product is selected, null if not.
     */
    private fun getSelectedProductByProduct(product: ShpLegacyProduct?) : ShpSelectedPromotionProduct? {
        /**
         * An empty list returns early. A null list falls through to an empty loop and also yields
         * null.
         */
        if (selectedLiveData.value != null &&
                selectedLiveData.value?.isEmpty() == true) {
            return null
        }
        selectedLiveData.value?.forEach { promotionProduct ->
            val promotionProductSourceProduct = promotionProduct.product
            // When the product carries a spec id, a match needs both id and spec id to be equal. A
            // selected entry with a null spec id never matches.
            if (product?.extra?.specId != null) {
                val promotionProductSpecId : Int? = promotionProductSourceProduct.specId
                if (promotionProductSpecId != null && promotionProductSourceProduct.id == product.id &&
                        promotionProductSpecId == product.extra!!.specId) {
                    return promotionProduct
                }
            } else if (product?.id != null && product.id == promotionProductSourceProduct.id) {
                return promotionProduct
            }
        }
        return null
    }

    /**
     * Add selected items to selected item list.
     *
     * @param product   The target product
     * @param specId    The selected spec ids, if any
     */
    fun addSelectedProduct(product: ShpLegacyProduct, specId: List<Int>?) {
        // Other product types are ignored silently. There is no duplicate check, so adding the
        // same product twice stores two entries.
        if (product !is ShpLegacyProductDetails) {
            return
        }
        val selectedProductList = selectedLiveData.value ?: ArrayList()
        val promotionProduct = ShpNsmSelectedProduct(product, specId)
        selectedProductList.add(promotionProduct)
        // The same list instance is mutated and reassigned so observers are notified.
        _selectedLiveData.value = selectedProductList
    }

    /**
     * Check if input product exists in selected item list.
     */
    fun isSelected(product: ShpLegacyProduct): Boolean {
        return getSelectedProductByProduct(product) != null
    }

    /**
     * Remove product from selected item list.
     */
    fun removeSelectedProduct(product: ShpLegacyProduct) {
        val selectedProduct = getSelectedProductByProduct(product)
        if (selectedProduct != null && selectedLiveData.value?.isEmpty() == false) {
            val selectedProductList = selectedLiveData.value
            selectedProductList?.let {
                // This removes only the first matching entry.
                selectedProductList.remove(selectedProduct)
                _selectedLiveData.value = selectedProductList
            }
        }
    }

    /**
     * Clear items from selected item list.
     */
    fun clearSelectedProducts() {
        // Nothing is published when the list is null or already empty.
        if (selectedLiveData.value?.isEmpty() == false) {
            val selectedProductList = selectedLiveData.value
            selectedProductList?.let {
                selectedProductList.clear()
                _selectedLiveData.value = selectedProductList

            }
        }
    }

    /**
     * Get the cached NSM info from the current [NsmInfoViewState].
     */
    fun getCachedNsmInfo(): ShpProduct? {
        return nsmInfoLiveData.value?.nsmInfo
    }

    /**
     * Get a read-only view of the selected products, null if none are selected.
     */
    fun getSelectedProducts(): List<ShpSelectedPromotionProduct>? {
        return if (selectedLiveData.value == null || selectedLiveData.value?.isEmpty() == true) {
            // This is a read-only view backed by the live list, so later changes show through it.
            null
        } else Collections.unmodifiableList(selectedLiveData.value)
    }

    /**
     * Fetch NSM info and post it to LiveData.
     *
     *  @param promotionId    NSM promotion id.
     */
    fun fetchNsmInfo(promotionId: String) {
        viewModelScope.launch {
            // Any failure, including a repository error or a result that is not a ShpProduct,
            // becomes null, so the state below is always posted, even when fetching fails.
            runCatching {
                nsmRepository.getNSMInfo(promotionId) as ShpProduct
            }.getOrNull().let {
                _nsmInfoLiveData.postValue(NsmInfoViewState(nsmInfo = it))
                // Setting initialLoadSize to 10 makes the first load one page of 10 instead of the
                // default three pages.
                val config = PagingConfig(pageSize = 10, enablePlaceholders = false, initialLoadSize = 10)
                val pager = Pager(config) {
                    // This `it` is the fetched info, possibly null. The factory runs again for
                    // every refresh or invalidation and builds a fresh source each time.
                    ShpNsmPagingSource(it, nsmRepository)
                }.flow.cachedIn(viewModelScope)
                // Unlike the postValue above, this sets the value directly, since viewModelScope
                // runs on the main thread.
                _pageFlow.value = pager
            }
        }
    }
}
