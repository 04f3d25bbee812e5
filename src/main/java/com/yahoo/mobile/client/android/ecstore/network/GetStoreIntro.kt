/*
 * Suspending no-argument wrapper whose result type is inferred from ECStoreClient.getStoreIntro.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun getStoreIntro() = ECStoreClient.getStoreIntro()
