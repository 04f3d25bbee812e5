/*
 * Suspending wrapper with no arguments that returns ECStoreClient.getPolicyAnnouncement's result
 * unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun getPolicyAnnouncement() = ECStoreClient.getPolicyAnnouncement()
