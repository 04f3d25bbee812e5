/*
 * Builds a trophy evaluation request from a user's review or comment activity and sends it to the
 * repository. load fetches the trophy profile, takes its snapshot id and passes it to the
 * subclass's createRequest. It then hands the built request to getTrophyEvaluation. ByReview turns
 * product and store reviews into actions, and ByComment sends one product comment action.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.models.ProductComment
import com.yahoo.mobile.client.android.ecstore.models.StoTrophyEvaluationRequest
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation
import com.yahoo.mobile.client.android.ecstore.repository.StoTrophyRepository

sealed class GetTrophyEvaluationRequest {

    protected abstract fun createRequest(snapshotId: String): StoTrophyEvaluationRequest

    /**
     * Returns null when the profile fetch throws, yields null or has no snapshotId. Exceptions
     * from getTrophyEvaluation are not caught and reach the caller.
     */
    suspend fun load(repository: StoTrophyRepository): TrophyEvaluation? {
        val profile: ECTrophyProfile =
            try {
                repository.getTrophyProfile(false)
            } catch (_: Throwable) {
                null
            } ?: return null
        val snapshotId = profile.snapshotId ?: return null
        val request = createRequest(snapshotId)
        return repository.getTrophyEvaluation(request)
    }

    internal class ByReview(
        private val products: List<OrderProduct>,
        private val productReviews: List<MyReview>,
        internal val myStoreReview: MyReview?,
        internal val submittedStoreReview: MyReview?,
    ) : GetTrophyEvaluationRequest() {
        override fun createRequest(snapshotId: String): StoTrophyEvaluationRequest {
            val requestBuilder = StoTrophyEvaluationRequest.Builder()
            // Products and reviews are paired by index, so the lists must line up. If the sizes
            // differ, no product review action is added at all. For example, 3 products with 2
            // reviews yield at most the store review action.
            if (products.size == productReviews.size) {
                products.indices.forEach { i ->
                    val oldReview = products[i].review
                    val newReview = productReviews[i]
                    requestBuilder.addAction(StoTrophyEvaluationRequest.ActionType.ProductReview) {
                        // Old metadata is added only when the product already had a review. A
                        // first review carries new metadata alone.
                        if (oldReview != null) {
                            addOldMeta { setReviewId(oldReview.id ?: "") }
                            // A null images list adds no image size entry, while an empty list
                            // adds a size of 0.
                            oldReview.images?.let { images ->
                                addOldMeta { setImageSize(images.size) }
                            }
                            addOldMeta { setContentLength(oldReview.content?.length ?: 0) }
                        }
                        addNewMeta { setReviewId(newReview.id ?: "") }
                        newReview.images?.let { images ->
                            addNewMeta { setImageSize(images.size) }
                        }
                        addNewMeta { setContentLength(newReview.content?.length ?: 0) }
                    }
                }
            }
            // The store action needs both the existing and the submitted store review. The new
            // length comes from the submitted review's comment field, not its content.
            if (myStoreReview != null && submittedStoreReview != null) {
                requestBuilder.addAction(StoTrophyEvaluationRequest.ActionType.StoreReview) {
                    // old store review metadata
                    addOldMeta { setContentLength(myStoreReview.content?.length ?: 0) }
                    addOldMeta { setStoreId(myStoreReview.storeId ?: "") }
                    // new store review metadata
                    addNewMeta { setContentLength(submittedStoreReview.comment?.length ?: 0) }
                    addNewMeta { setStoreId(submittedStoreReview.storeId ?: "") }
                }
            }
            return requestBuilder.setSnapshotId(snapshotId).build()
        }
    }

    internal class ByComment(internal val comment: ProductComment) : GetTrophyEvaluationRequest() {
        override fun createRequest(snapshotId: String): StoTrophyEvaluationRequest {
            return StoTrophyEvaluationRequest.Builder()
                .setSnapshotId(snapshotId)
                .addAction(StoTrophyEvaluationRequest.ActionType.ProductComment) {
                    // Comments carry only new metadata, which here is just the content length, 0
                    // when the content is null.
                    addNewMeta { setContentLength(comment.content?.length ?: 0) }
                }
                .build()
        }
    }
}
