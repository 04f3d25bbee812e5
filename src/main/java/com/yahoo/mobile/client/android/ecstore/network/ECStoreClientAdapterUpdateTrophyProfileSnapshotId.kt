/*
 * Delegates the snapshot id update to ECStoreClient, taking no arguments.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun ECStoreClientAdapter.updateTrophyProfileSnapshotId() = ECStoreClient.updateTrophyProfileSnapshotId()
