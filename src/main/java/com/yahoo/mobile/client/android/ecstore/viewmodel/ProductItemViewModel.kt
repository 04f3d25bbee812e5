/*
 * Loads an item-page product by id while fetching card promotion data at the same time, attaches
 * that data to the product, and exposes the result as a flow.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.supervisorScope

class ProductItemViewModel : ViewModel() {

    /*
     * Loads product for item page by parallel fetching CardPromoData bank data and the product data
     */
    private suspend fun loadItemPageProduct(productId: String) = supervisorScope {
        // Both fetches start before either is awaited; under supervisorScope a failed promo fetch
        // does not cancel the product fetch, while a failed product fetch throws at its await.
        val productDataDeferred = async {
            ECStoreClient.getItemPageProduct(productId)
        }
        val cardPromoDataDeferred = async {
            GraphQLRepository.getCardPromoData()
        }
        val itemPageProduct =  productDataDeferred.await()
        // A promo failure is logged and becomes null, so the product still loads without promotion
        // data.
        val bankData = try { cardPromoDataDeferred.await() } catch (e: Throwable) { e.printStackTrace(); YCrashManager.logHandledException(e); null }
        itemPageProduct?.cardPromoData = bankData
        itemPageProduct
    }

    /**
     * Cold flow: each collection runs a fresh load and emits once.
     */
    fun loadProduct(productId: String): Flow<ItemPageProduct?> = flow {
        emit(loadItemPageProduct(productId))
    }
}
