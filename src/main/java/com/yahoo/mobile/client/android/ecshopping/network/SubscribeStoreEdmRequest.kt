/*
 * Given a crumb string, builds a GraphQL body from the crumb and the held store ids. It returns
 * the subscribeStoreSellerEdm call, sent with the current account's full cookies.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.SubscribeStoreEdm

import io.reactivex.SingleSource

private class SubscribeStoreEdmRequest(private val storeIds: List<String>) : (String) -> SingleSource<out SubscribeStoreEdm> {

    override fun invoke(crumb: String): SingleSource<out SubscribeStoreEdm> {

        // Store ids are joined with commas, so ["1","2"] becomes "1,2", and an empty list sends an
        // empty string. appendProperty() runs after the fields and before build().
        val requestBody = GraphQLBodyBuilder()
                .add("storeCrumb", crumb)
                .add("storeIds", storeIds.joinToString(","))
                .appendProperty()
                .build()


        // The client instance and the cookies are fetched on each invoke, not at construction.
        return ECShoppingAPIClient.getInstance().graphQLService.subscribeStoreSellerEdm(
                ShpAccountManager.getInstance().getFullCookies(),
                requestBody
        )
    }

}
