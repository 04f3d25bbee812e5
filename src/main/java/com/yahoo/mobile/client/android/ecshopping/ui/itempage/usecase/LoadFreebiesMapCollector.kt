/*
 * Merges one fixed product with each incoming freebie list through the use case's
 * updateItemPageFreebies, then emits the updated product, so each list yields one product.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreFreebieList
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.FlowCollector

class LoadFreebiesMapCollector(
    private val collector: FlowCollector<ShpItemPageProduct>,
    private val useCase: ShpItemPageStoreUseCase<*>,
    private val product: ShpItemPageProduct
) : FlowCollector<ShpStoreFreebieList> {

    override suspend fun emit(value: ShpStoreFreebieList) {
        // Each call starts from the same stored product, not from the previous result.
        val updatedProduct: ShpItemPageProduct =
            useCase.updateItemPageFreebies(product, value)
        collector.emit(value = updatedProduct)
    }
}
