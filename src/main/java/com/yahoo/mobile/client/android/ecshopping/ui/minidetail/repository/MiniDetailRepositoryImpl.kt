/*
 * Serves mini-detail data for a product by passing each request straight to a remote repository,
 * with one shared instance per process. The first getInstance call fixes which remote repository
 * is used, so callers should pass the same one each time.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.MiniDetail
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote.MiniDetailRemoteRepository

class MiniDetailRepositoryImpl private constructor(
    private val miniDetailRemoteRepository: MiniDetailRemoteRepository,
) : MiniDetailRepository {

    override suspend fun getMiniDetailItems(productId: String): MiniDetail {
        return miniDetailRemoteRepository.getMiniDetailItems(productId)
    }

    companion object {
        /**
         * Volatile together with the lock makes a newly created instance visible to any thread
         * that reads it later.
         */
        @Volatile
        private lateinit var instance: MiniDetailRepository

        fun getInstance(
            miniDetailRemoteRepository: MiniDetailRemoteRepository,
        ): MiniDetailRepository =
            synchronized(this) {
                // Created once; later calls ignore the passed repository
                if (!::instance.isInitialized) {
                    instance = MiniDetailRepositoryImpl(
                        miniDetailRemoteRepository = miniDetailRemoteRepository
                    )
                }
                instance
            }
    }
}
