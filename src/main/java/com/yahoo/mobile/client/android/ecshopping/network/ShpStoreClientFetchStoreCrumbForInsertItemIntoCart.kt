/*
 * Fetches a store crumb through the given client's GraphQL service, sending the caller's cookie
 * string.
 */
package com.yahoo.mobile.client.android.ecshopping.network

suspend fun fetchStoreCrumbForInsertItemIntoCart(client: ShpShoppingApiClient, cookies: String) = client.graphQLApiService.getStoreCrumb(cookies)
