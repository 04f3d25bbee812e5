/*
 * Implements the mini-detail lookup as one shared instance for the whole process. Each call is
 * passed straight to the remote repository that instance was first built with.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMiniDetail
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote.ShpMiniDetailRemoteRepository

class ShpMiniDetailRepositoryImpl private constructor(
    private val miniDetailRemoteRepository: ShpMiniDetailRemoteRepository
) : ShpMiniDetailRepository {

    override suspend fun getMiniDetailItems(productId: String): ShpMiniDetail? {
        return miniDetailRemoteRepository.getMiniDetailItems(productId)
    }

    companion object {
        @Volatile
        private lateinit var instance: ShpMiniDetailRepository

        fun getInstance(miniDetailRemoteRepository: ShpMiniDetailRemoteRepository): ShpMiniDetailRepository {
            return synchronized(this) {
                if (!::instance.isInitialized) {
                    instance = ShpMiniDetailRepositoryImpl(miniDetailRemoteRepository)
                }
                instance
            }
        }
    }
}
