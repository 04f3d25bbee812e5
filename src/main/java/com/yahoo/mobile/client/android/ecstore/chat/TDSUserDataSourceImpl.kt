/*
 * Loads chat user profiles by splitting the ids into two groups and querying both in parallel. Ids
 * for which StoChatUtils.isSellerUid is false go to the TDS core service, and the rest go to a
 * GraphQL store lookup by IM UUID. loadUserProfiles then joins both lists into one callback.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.join
import com.yahoo.mobile.client.android.tripledots.datasource.TDSUserDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class TDSUserDataSourceImpl : TDSUserDataSource {
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    }
    /**
     * SupervisorJob keeps one failed launch from cancelling later loads, and the handler only logs
     * exceptions that escape them.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob() + exceptionHandler)


    private fun filterImUserIds(ids: List<String>): List<String> {
        val imUserIds = mutableListOf<String>()
        for (id in ids) {
            if (!StoChatUtils.isSellerUid(id)) {
                imUserIds.add(id)
            }
        }
        return imUserIds
    }

    private suspend fun getImUUIDUsers(imUUIDs: List<String>): List<TDSImUser> {
        // Empty input skips the request entirely.
        if (imUUIDs.isEmpty()) {
            return emptyList()
        }
        val response = GraphQLRepository.getStoresByIMUUID(imUUIDs.join(","))
                ?: return emptyList()
        return response.map { TDSImUser(it.imUUID, it.iconUrl, it.storeName) }
    }

    private suspend fun getImUsers(userIds: List<String>): List<TDSImUser> {
        if(userIds.isEmpty()) {
            return emptyList()
        }
        return suspendCancellableCoroutine { continuation ->
            TDSCoreServiceManager.getService().getImUsers(userIds, object : TDSCallback<List<TDSImUser>> {
                override fun onFailure(throwable: Throwable) {
                    // Service failures become an empty list, so this group never triggers the
                    // caller's onFailure.
                    continuation.resume(emptyList())
                }

                override fun onSuccess(response: List<TDSImUser>) {
                    continuation.resume(response)
                }
            })
        }
    }

    override fun loadUserProfiles(userIds: List<String>, callback: TDSCallback<List<TDSImUser>>) {
        coroutineScope.launch {
            try {
                val imUserIds = filterImUserIds(userIds)
                // List minus drops every occurrence of the filtered ids, so each input id lands in
                // exactly one group. For [a, b] where only a is a seller id, imUserIds is [b] and
                // imUUIDs is [a].
                val imUUIDs = userIds - imUserIds
                val imUserDeferred = async (Dispatchers.IO) { getImUsers(imUserIds) }
                val imUUIDDeferred = async (Dispatchers.IO) { getImUUIDUsers(imUUIDs) }

                // Runs on a Dispatchers.Default thread after both lookups finish. Service users
                // come first, then store users, not in input order.
                callback.onSuccess(imUserDeferred.await() + imUUIDDeferred.await())

            } catch (t: Throwable) {
                t.printStackTrace()
                callback.onFailure(t)
            }
        }
    }

}
