/*
 * Asks the store client to load the seller EDM subscription list, dropping any returned value.
 */
package com.yahoo.mobile.client.android.ecshopping.network

suspend fun loadSellerEdmSubscriptionsOnLogin() {
    ShpStoreClient.getStoreSellerEdmSubscriptionList()
}
