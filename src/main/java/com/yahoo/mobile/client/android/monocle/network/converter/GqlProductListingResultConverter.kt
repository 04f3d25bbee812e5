/*
 * Turns a listing result's JSON into one flat product list. The JSON text is re-parsed with Gson
 * into per-property search results, each of which goes through UtherSearchResultConverterV3, and
 * the products are appended in the order auction, mall, shopping.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.google.gson.Gson
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.gql.GqlProductListingResult
import com.yahoo.mobile.client.android.monocle.model.gql.GqlPropertyProducts
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherSearchResult

class GqlProductListingResultConverter(private val result: GqlProductListingResult?) {

    private val gson = Gson()

    fun convertProducts(): List<MNCProduct> {
        // Any failure while parsing or converting is caught here and yields an empty list,
        // including a null result whose JSON text does not parse to an object.
        return kotlin.runCatching {
            val propertyProducts: GqlPropertyProducts =
                gson.fromJson(result?.json.toString(), GqlPropertyProducts::class.java)
            val mergeProduct = mutableListOf<MNCProduct>().apply {
                addAll(propertyProducts.auction?.let { convertProducts(it) } ?: emptyList())
                addAll(propertyProducts.mall?.let { convertProducts(it) } ?: emptyList())
                addAll(propertyProducts.shopping?.let { convertProducts(it) }?.map {
                    // Shopping products with a current price of zero or less fall back to their
                    // list price; for example, currentPrice 0 and listPrice 350 gives a copy
                    // priced 350. Auction and mall products keep their price as converted.
                    if (it.currentPrice > 0) it else it.copy(currentPrice = it.listPrice)
                } ?: emptyList())
            }
            mergeProduct.toList()
        }.getOrElse {
            emptyList()
        }
    }

    private fun convertProducts(searchResult: UtherSearchResult): List<MNCProduct> {
        return UtherSearchResultConverterV3(searchResult)
            .toSearchResult()
            .products
    }
}
