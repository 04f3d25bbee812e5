/*
 * Uploads a product review as an ordered list of jobs and reports a progress object to the
 * listener after every job, success or failure. A caller can resume by passing the last progress,
 * which gives both the next job index and the images already stored on the server. CreateReviewJob
 * sends the review with its existing images, and AppendImageJob resends the same fields with the
 * images returned so far plus one new photo. The first exception or null result stops the run and
 * returns null, leaving the local draft in place.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.repository.StoRatingRepository
import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the upload jobs in order, starting after the job of the given progress.
 * The images returned by each job are passed to the next one; on success the local draft is removed.
 */
class UploadProductReviewRequest {

    companion object {

        private const val NULL_REVIEW = "productReview is null"
    }

    suspend fun send(
        ratingRepository: StoRatingRepository,
        jobs: List<UploadReviewJob>,
        progress: UploadReviewProgress?,
        progressListener: ProgressListener
    ): MyReview? {
        var lastUploadProductReview: MyReview? = null
        // Resume example: a progress with currentJobIndex 1 starts the loop at index 2, and a null
        // progress starts it at 0.
        val firstJobIndex = progress?.currentJobIndex?.plus(1) ?: 0
        // Seeding from the previous progress lets an append job after a resume build on the images
        // the server already holds.
        var lastUploadedImages: List<MyReview.ECReviewImage>? = progress?.uploadedImages

        for (index in firstJobIndex until jobs.size) {
            val job = jobs[index]

            try {
                lastUploadProductReview = job.upload(ratingRepository, lastUploadedImages)
                val productReview = lastUploadProductReview
                // A null review from a job throws IllegalStateException here, so it takes the same
                // error path as a thrown failure.
                checkNotNull(productReview) { NULL_REVIEW }

                // callback to UI
                progressListener.onProgressUpdated(
                    UploadReviewProgress(
                        currentJobIndex = index,
                        totalJobCount = jobs.size,
                        productReview = productReview
                    )
                )

                // 更新最新的圖片列表，給下一次 job 帶入最新的圖片
                lastUploadedImages = productReview.images
            } catch (throwable: Throwable) {
                // The error progress carries no review, and returning null skips draft removal.
                progressListener.onProgressUpdated(
                    UploadReviewProgress(
                        currentJobIndex = index,
                        totalJobCount = jobs.size,
                        error = throwable
                    )
                )
                return null
            }
        }

        // If the loop never runs, for example when the resumed index is already past the last job,
        // this stays null, and the result is the same as a failure.
        lastUploadProductReview?.let { removeDraftProductReview(it) }

        return lastUploadProductReview
    }

    private suspend fun removeDraftProductReview(review: MyReview) {
        // The draft is keyed by account guid and product id, so a blank product id or no active
        // account skips the deletion.
        val productId = review.productId?.takeIf { it.isNotBlank() } ?: return
        val accountId = StoAccountManager.getInstance().getActiveAccountGuid() ?: return

        // remove the draft product review from the local database
        withContext(Dispatchers.IO) {
            // The database call runs on the IO dispatcher instead of the caller's dispatcher.
            ECStoreApplication.draftReviewDatabase.draftProductReviewDao()
                .removeProductReview(accountId = accountId, productId = productId)
        }
    }

    interface ProgressListener {

        fun onProgressUpdated(progress: UploadReviewProgress)
    }

    class UploadReviewProgress(
        val currentJobIndex: Int,
        val totalJobCount: Int,
        val error: Throwable? = null,
        val productReview: MyReview? = null
    ) {
        /**
         * Only the error decides success; successful progresses from send always carry the review.
         */
        val isSuccessful: Boolean
            get() = (error == null)

        val uploadedImages: List<MyReview.ECReviewImage>?
            get() = productReview?.images
    }

    interface UploadReviewJob {

        /**
         * Returns the review as the repository reports it after the call; send treats null as a
         * failure.
         */
        suspend fun upload(
            ratingRepository: StoRatingRepository,
            uploadedImages: List<MyReview.ECReviewImage>?
        ): MyReview?
    }

    class CreateReviewJob(
        private val productId: String,
        private val transactionId: String,
        private val rating: Int,
        private val content: String,
        private val isAnonymous: Boolean,
        private val oldImages: List<MyReview.ECReviewImage>
    ) : UploadReviewJob {

        /**
         * Ignores uploadedImages and always sends oldImages with no new photo.
         */
        override suspend fun upload(
            ratingRepository: StoRatingRepository,
            uploadedImages: List<MyReview.ECReviewImage>?
        ): MyReview? = ratingRepository.insertProductReview(
            productId,
            transactionId,
            rating,
            content,
            isAnonymous,
            oldImages,
            null
        )
    }

    class AppendImageJob(
        private val productId: String,
        private val transactionId: String,
        private val rating: Int,
        private val content: String,
        private val isAnonymous: Boolean,
        private val newImage: ECAttachReviewPhotoLayout.AttachPhoto
    ) : UploadReviewJob {

        /**
         * Sends the images returned by the previous job plus newImage, so each append job adds one
         * photo on top of the last result.
         */
        override suspend fun upload(
            ratingRepository: StoRatingRepository,
            uploadedImages: List<MyReview.ECReviewImage>?
        ): MyReview? = ratingRepository.insertProductReview(
            productId,
            transactionId,
            rating,
            content,
            isAnonymous,
            uploadedImages,
            newImage
        )
    }
}
