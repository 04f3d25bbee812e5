/*
 * Loads a store, a promotion's details, its category list and a cart price reckoning from
 * ECStoreClient, each in its own coroutine on viewModelScope, and posts each result to its own
 * LiveData. Each loader either validates its IDs first or builds its request from the cart before
 * launching. The four loaders do not depend on each other and can be called in any order. Category
 * lists get an extra "all" entry first, and a missing reckon result is also logged to
 * SplunkTracker.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.models.ECCategory
import com.yahoo.mobile.client.android.ecstore.models.ECGroups
import com.yahoo.mobile.client.android.ecstore.models.ECReckonResult
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import kotlinx.coroutines.launch

class PromotionDetailsViewModel : ViewModel() {

    /**
     * Each private mutable holder is exposed only through a read-only LiveData view, here and in
     * the three pairs below.
     */
    private val _storeLiveData = MutableLiveData<ECStore?>()
    val storeLiveData: LiveData<ECStore?> = _storeLiveData

    private val _promotionDetailLiveData = MutableLiveData<PromotionDetail?>()
    val promotionDetailLiveData: LiveData<PromotionDetail?> = _promotionDetailLiveData

    private val _promotionCategoriesLiveData = MutableLiveData<ECGroups?>()
    val promotionCategoriesLiveData: LiveData<ECGroups?> = _promotionCategoriesLiveData

    private val _reckonResultLiveData = MutableLiveData<ECReckonResult?>()
    val reckonResultLiveData: LiveData<ECReckonResult?> = _reckonResultLiveData

    fun getStore(storeId: String?) {
        // A null or empty ID returns without posting, so observers keep whatever value they had.
        if (storeId.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch {
            val store = ECStoreClient.getStore(storeId)
            // postValue lets the update come from the coroutine, and the posted store can be null,
            // as the LiveData type allows.
            _storeLiveData.postValue(store)
        }
    }

    fun getPromotionDetail(storeId: String?, promotionId: String?) {
        // Both IDs must be non-empty; if either is missing, no request is made.
        if (storeId.isNullOrEmpty() || promotionId.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch {
            val promotionDetail = ECStoreClient.getPromotionDetail(storeId, promotionId)
            _promotionDetailLiveData.postValue(promotionDetail)
        }
    }

    fun getPromotionCategories(promotionId: String?) {
        if (promotionId.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch {
            val promotionCategories = ECStoreClient.getPromotionCategories(promotionId)
            // Prepend an "all" entry when the promotion has any categories
            promotionCategories?.categories?.category?.let { promoGroups ->
                if (promoGroups.isNotEmpty()) {
                    // The synthetic entry uses the fixed ID "all_category" and a name taken from a
                    // string resource.
                    val all = ECCategory(
                        categoryName =
                            ECStoreApplication.context.getString(com.yahoo.mobile.client.android.ecstore.core.R.string.sto_promotion_category_all),
                        categoryId = "all_category"
                    )
                    // Inserting at index 0 changes the returned list in place, so [A, B] becomes
                    // [all, A, B]; an empty list gets no entry.
                    promoGroups.add(0, all)
                }
            }

            _promotionCategoriesLiveData.postValue(promotionCategories)
        }
    }

    fun getReckonResult(
        storeId: String,
        promotionId: String,
        shoppingCart: ECShoppingCart
    ) {
        // All three strings are joined in the same item order, so the i-th comma-separated value
        // in each belongs to the same item.
        val itemIds = shoppingCart.buildDistinctItems()
        val productIds = itemIds.joinToString(separator = ",") { it.productId }
        val specIds = itemIds.joinToString(separator = ",") { it.specId.toString() }
        val quantities = itemIds.joinToString(separator = ",") { it.quantity.toString() }

        viewModelScope.launch {
            val reckonResult = ECStoreClient.getReckonResult(
                storeId = storeId,
                promotionId = promotionId,
                productIds = productIds,
                specIds = specIds,
                quantities = quantities
            )
            // The result is posted before the failure check, so observers also receive null
            // results.
            _reckonResultLiveData.postValue(reckonResult)

            // Logs when either the whole response or its inner reckonResult is null, with the same
            // joined parameters that were sent.
            if (reckonResult?.reckonResult == null) {
                SplunkTracker.logGetReckonResultFail(
                    storeId = storeId,
                    promotionId = promotionId,
                    productIds = productIds,
                    specIds = specIds,
                    quantities = quantities
                )
            }
        }
    }
}
