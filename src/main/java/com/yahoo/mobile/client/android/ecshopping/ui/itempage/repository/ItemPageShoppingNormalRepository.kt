/*
 * Loads a normal shopping product with its extras. From that product's taxonomy path it requests
 * the item-page in-app message.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductMsgData
import com.yahoo.mobile.client.android.ecshopping.models.sas.TaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient

import io.reactivex.Observable

class ItemPageShoppingNormalRepository : ItemPageShoppingRepository() {

    /**
     * Needs at least two taxonomies, otherwise it completes without emitting. The list is reversed
     * and entries 1 to 3 are sent: an original [A, B, C] becomes [C, B, A], giving B, A and null.
     * A null id at entry 1 is sent as an empty string.
     */
    fun getInAppCommunication(product: Product): Observable<ProductMsgData> {
        val taxonomyCategoryList = product.taxonomies?.taxonomies
        if (taxonomyCategoryList == null || taxonomyCategoryList.size < 2) {
            return Observable.empty()
        }

        val taxonomies = ArrayList<TaxonomyCategory>()
        for (index in taxonomyCategoryList.indices.reversed()) {
            taxonomies.add(taxonomyCategoryList[index])
        }

        return ECShoppingClient.getInstance().getProductMsg(
            product.id,
            taxonomies[1].id ?: "",
            if (taxonomies.size >= 3) taxonomies[2].id else null,
            if (taxonomies.size >= 4) taxonomies[3].id else null
        ).toObservable()
    }

    /**
     * Same extras as the flash-sale version, plus priceTag.
     */
    fun getProduct(productId: String): Observable<Product> =
        ECShoppingClient.getInstance().getProductBundles(productId, "productTags", "taxonomies", "marketingContents", "arInfo", "priceTag").toObservable()
}
