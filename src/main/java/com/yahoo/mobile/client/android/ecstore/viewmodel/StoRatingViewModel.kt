/*
 * Exposes rating actions as cold flows: each call returns a flow that, only when collected, runs
 * one repository, database or upload call and emits that single result. Creating the view model
 * also starts a coroutine in viewModelScope that refreshes a profile snapshot id through the
 * client, so it runs once per instance and is cancelled when the view model is cleared. The nested
 * factory builds the view model with a repository picked from an optional arguments bundle.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.DraftProductReview
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.repository.StoDefaultRatingRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoRatingRepository
import com.yahoo.mobile.client.android.ecstore.tasks.UploadProductReviewRequest
import com.yahoo.mobile.client.android.ecstore.tasks.UploadProductReviewRequest.ProgressListener
import com.yahoo.mobile.client.android.ecstore.tasks.UploadProductReviewRequest.UploadReviewJob
import com.yahoo.mobile.client.android.ecstore.tasks.UploadProductReviewRequest.UploadReviewProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoRatingViewModel internal constructor(private val ratingRepository: StoRatingRepository) : ViewModel() {

    init {
        viewModelScope.launch {
            ECStoreClient.updateTrophyProfileSnapshotId()
        }
    }

    suspend fun insertStoreReview(transactionId: String, storeId: String, deliverScore: Int, serviceScore: Int, comment: String): Flow<MyReview?> {
        return flow {
            // Nothing runs until the flow is collected, and each collection repeats the insert, so
            // collecting twice sends the review twice.
            val storeReview = ratingRepository.insertStoreReview(transactionId, storeId, deliverScore, serviceScore, comment)
            emit(storeReview)
        }
    }

    suspend fun saveDraftProductReview(product: OrderProduct, description: String, reviewPoint: Float): Flow<DraftProductReview?> {
        return flow {
            // Emits null when the draft could not be built or stored
            val draftProductReview = kotlin.runCatching {
                // The guid and productId checks call error(), which runCatching catches, so the
                // flow emits null instead of failing.
                val guid = StoAccountManager.getInstance().getActiveAccount()?.guid?.takeIf { it.isNotEmpty() } ?: error("guid is empty")
                DraftProductReview(guid, product.productId ?: error("productId is null"), description, reviewPoint, System.currentTimeMillis()).apply {
                    // The insert runs on the IO dispatcher so the collector's thread is not
                    // blocked, and apply makes the draft itself the emitted value.
                    withContext(Dispatchers.IO) {
                        ECStoreApplication.draftReviewDatabase.draftProductReviewDao().insertProductReview(this@apply)
                    }
                }
            }.getOrNull()
            emit(draftProductReview)
        }
    }

    fun submitProductRating(uploadReviewJobs: List<UploadReviewJob>, progress: UploadReviewProgress?, taskProgressListener: ProgressListener): Flow<MyReview?> {
        return flow {
            // Each collection builds a new request object, and its result is emitted as returned,
            // null included.
            val review = UploadProductReviewRequest().send(ratingRepository, uploadReviewJobs, progress, taskProgressListener)
            emit(review)
        }
    }

    class Factory(private val args: Bundle?) : ViewModelProvider.Factory {

        // The repository implementation can be swapped by passing its class name in the arguments
        private fun createRatingRepository(): StoRatingRepository {
            val repositoryClassName = args?.getString("rating_repository_class_name")
            // The named class is loaded by reflection; it must have a public no-argument
            // constructor and implement StoRatingRepository, or creation throws.
            return if (repositoryClassName == null) StoDefaultRatingRepository() else Class.forName(repositoryClassName).newInstance() as StoRatingRepository
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The check passes when modelClass is StoRatingViewModel or one of its supertypes,
            // such as ViewModel; any other class throws IllegalStateException.
            return if (modelClass.isAssignableFrom(StoRatingViewModel::class.java)) {
                StoRatingViewModel(createRatingRepository()) as T
            } else {
                error("Cant' cast ${modelClass.canonicalName} to StoRatingViewModel")
            }
        }
    }
}
