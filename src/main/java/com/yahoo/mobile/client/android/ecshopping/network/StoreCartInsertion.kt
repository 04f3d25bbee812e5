/*
 * Builds the store-cart insert call for a StoreAddToCartRequest once a StoreCrumb is known. The
 * crumb and the request fields go into a GraphQL body, which is sent through the client's
 * graphQLService with the cookies fixed at construction. Nothing runs until the returned
 * SingleSource is subscribed.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.StoreCrumb
import com.yahoo.mobile.client.android.ecshopping.models.store.AddStoreCartResult
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreAddToCartRequest

import io.reactivex.SingleSource

/**
 * A function use to insert product into store cart.
 */
internal class StoreCartInsertion(private val request: StoreAddToCartRequest,
                                 private val client: ECShoppingAPIClient,
                                 private val cookies: String)
    : (StoreCrumb) -> SingleSource<out AddStoreCartResult> {

    override fun invoke(storeCrumb: StoreCrumb): SingleSource<out AddStoreCartResult> {

        // cartNumber is fixed at 0. specId is converted with toString() before it is added, so the
        // body carries its string form.
        val body = GraphQLBodyBuilder()
            .add("storeCrumb", storeCrumb.crumb)
            .add("cartNumber", 0)
            .add("productId", request.productId)
            .add("specId", request.specId.toString())
            .add("storeId", request.storeId)
            .also {
                // Addon ids are sent only when the list is non-null and non-empty, joined with
                // commas: ["x","y","z"] gives "x,y,z".
                request.addonList?.let { list ->
                    if (list.isNotEmpty()) {
                        it.add("addonProductIds", list.joinToString(","))
                    }
                }
            }
            .build()

        // No account lookup happens here; the cookies string comes from the constructor.
        return client.graphQLService.insertStoreCartItem(
            cookies,
            body
        )
    }
}
