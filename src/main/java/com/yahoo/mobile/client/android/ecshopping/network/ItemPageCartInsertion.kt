/*
 * Turns a StoreCrumb into an item-page store-cart insert call. The crumb and the fields of the
 * request held since construction go into a GraphQL body, which is sent through the client's
 * graphQLService with the held cookies. Nothing runs until the caller subscribes to the returned
 * SingleSource.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.StoreCrumb
import com.yahoo.mobile.client.android.ecshopping.models.store.AddStoreCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest

import io.reactivex.SingleSource

/**
 * A function use to insert product into store cart.
 */
internal class ItemPageCartInsertion(
    private val request: ItemPageAddToCartRequest,
    private val client: ECShoppingAPIClient,
    private val cookies: String
) : (StoreCrumb) -> SingleSource<out AddStoreCartResult> {

    override fun invoke(storeCrumb: StoreCrumb): SingleSource<out AddStoreCartResult> {

        // cartNumber is always 0. The crumb comes from the argument, while the product, spec and
        // store ids come from the request.
        val body = GraphQLBodyBuilder()
            .add("storeCrumb", storeCrumb.crumb)
            .add("cartNumber", 0)
            .add("productId", request.id)
            .add("specId", request.specId)
            .add("storeId", request.storeId)
            .also {
                // addonProductIds is added only for a non-null, non-empty list, joined with
                // commas: ["a1","b2"] becomes "a1,b2". Otherwise the key is left out.
                request.addonList?.let { list ->
                    if (list.isNotEmpty()) {
                        it.add("addonProductIds", list.joinToString(","))
                    }
                }
            }
            .build()

        // The cookies string is passed through as given at construction.
        return client.graphQLService.insertStoreCartItem(
            cookies,
            body
        )
    }
}
