/*
 * Performs the same crumb fetch through the shared ShpShoppingApiClient.instance instead of a
 * passed-in client.
 */
package com.yahoo.mobile.client.android.ecshopping.network

suspend fun fetchStoreCrumbForInsertStoreQuestion(cookies: String) = ShpShoppingApiClient.instance
    .graphQLApiService
    .getStoreCrumb(cookies)
