/*
 * Runs a list of review upload jobs in order on the background thread. The images returned by each
 * job's response are fed into the next job, so one CreateReviewJob followed by AppendImageJobs
 * creates the review and then adds photos one request at a time. Each job's outcome is published
 * as an UploadReviewProgress to a weakly held listener, and the first failure stops the run. A run
 * can resume after the last successful progress, and a fully successful run deletes the saved
 * draft for that product.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.text.TextUtils;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils;
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class InsertProductReviewTask extends ECAsyncTask<Void, InsertProductReviewTask.UploadReviewProgress, MyReview> {
    private final List<UploadReviewJob> mUploadReviewJobs;
    /**
     * When not null, this is the progress of the last job that succeeded in an earlier run. Its
     * index decides where this run resumes, and its images seed the first job that runs.
     */
    private final UploadReviewProgress mLastSucceedUploadProgress;
    /**
     * Held weakly so the running task does not keep the listener alive; if the listener has been
     * collected, progress updates are dropped.
     */
    private final WeakReference<OnUploadProductRatingProgressUpdateListener> mOnUploadReviewProgressUpdateListenerRef;

    public InsertProductReviewTask(List<UploadReviewJob> uploadReviewJobs,
        UploadReviewProgress lastSucceedUploadProgress,
        OnUploadProductRatingProgressUpdateListener onUploadProductRatingProgressUpdateListener,
        OnTaskCompletedListener<MyReview> onTaskCompletedListener) {
        super(onTaskCompletedListener);

        mUploadReviewJobs = uploadReviewJobs;
        mLastSucceedUploadProgress = lastSucceedUploadProgress;
        mOnUploadReviewProgressUpdateListenerRef = new WeakReference<>(onUploadProductRatingProgressUpdateListener);
    }

    @Override
    protected MyReview doInBackground(Void... params) {
        final int startIndex;
        MyReview lastSucceedProductReview;

        // Resume after the last success. With a saved index of 1 and 4 jobs, only jobs 2 and 3
        // run; if the saved index is the last one, the loop does not run and null is returned.
        if ( mLastSucceedUploadProgress != null ) {
            startIndex = mLastSucceedUploadProgress.getCurrentJobIndex() + 1;
        } else {
            startIndex = 0;
        }

        // Images already on the server. They are passed to each job and then replaced by the
        // images in each new response, so an appended photo keeps the earlier ones.
        List<MyReview.ECReviewImage> oldImages = mLastSucceedUploadProgress != null ? mLastSucceedUploadProgress.getUploadedImages() : null;
        lastSucceedProductReview = null;
        for (int i = startIndex; i < mUploadReviewJobs.size(); i++) {
            try {
                MyReview myReview = mUploadReviewJobs.get(i).upload(client, oldImages);

                // A null response counts as a failure and goes through the same IOException path,
                // so the listener gets an error progress for that job.
                if ( myReview != null ) {
                    publishProgress(new UploadReviewProgress(i, mUploadReviewJobs.size(), myReview));
                } else {
                    throw new IOException("productReview is null");
                }

                oldImages = myReview.getImages();
                lastSucceedProductReview = myReview;

            } catch ( IOException e ) {
                // Publish the failing job's index with the error and stop, skipping later jobs and
                // keeping the draft. Only IOException is caught here; other exceptions are not.
                publishProgress(new UploadReviewProgress(i, mUploadReviewJobs.size(), e));
                return null;
            }
        }

        // Reached only when every job from startIndex succeeded, since a failure returns earlier;
        // the value is null when no job ran, for example with an empty list. The draft is removed
        // by the account yid and the product id of the last response; without a current account,
        // or with either value empty, the draft stays.
        if ( lastSucceedProductReview != null ) {
            final String productId = lastSucceedProductReview.getProductId();
            final IAccount account = ECAccountUtils.getCurrentAccount();

            if (account != null ) {
                final String yid = account.getYid();
                if ( !TextUtils.isEmpty(yid) && !TextUtils.isEmpty(productId) ) {
                    ECStoreApplication.getDraftReviewDatabase()
                        .draftProductReviewDao()
                        .removeProductReview(yid, productId);
                }
            }
        }

        return lastSucceedProductReview;
    }

    @Override
    protected void onProgressUpdate(UploadReviewProgress... values) {
        // Only the first value is forwarded, since each publishProgress call in doInBackground
        // passes exactly one.
        OnUploadProductRatingProgressUpdateListener listener = mOnUploadReviewProgressUpdateListenerRef.get();
        if (listener != null) {
            listener.uploadReviewProgressUpdated(values[0]);
        }
    }


    /**
     * One step of a review upload. It receives the inherited client and the images from the
     * previous response (or from the resumed progress, or null) and returns the server's review,
     * or throws IOException.
     */
    public interface UploadReviewJob {
        public MyReview upload(ECStoreClientAdapter client, List<MyReview.ECReviewImage>
            images) throws IOException;
    }

    /**
     * Sends the review text and rating with the images given at construction; it ignores the
     * images argument and attaches no new photo.
     */
    public static class CreateReviewJob implements UploadReviewJob {
        /**
         * Package-private so AppendImageJob can resend the same review values.
         */
        final String mProductId;
        final String mTransactionId;
        final int mRating;
        final String mContent;
        final boolean mIsAnonymous;
        final List<MyReview.ECReviewImage> mOldImages;

        public CreateReviewJob(String productId, String transactionId, int rating, String content,
            boolean isAnonymous, List<MyReview.ECReviewImage> oldImages) {
            mProductId = productId;
            mTransactionId = transactionId;
            mRating = rating;
            mContent = content;
            mIsAnonymous = isAnonymous;
            mOldImages = oldImages;
        }

        @Override
        public MyReview upload(ECStoreClientAdapter client, List<MyReview.ECReviewImage> images)
            throws IOException {
            return client.insertProductReview(mProductId, mTransactionId, mRating, mContent,
                mIsAnonymous, mOldImages, null);
        }
    }

    /**
     * Resends the same review values with the images from the previous response plus one new
     * photo, so each job adds one image. Its own mOldImages is null because the images argument
     * takes its place.
     */
    public static class AppendImageJob extends CreateReviewJob {
        private final ECAttachReviewPhotoLayout.AttachPhoto mNewImage;

        public AppendImageJob(String productId, String transactionId, int rating, String content, boolean isAnonymous,
            ECAttachReviewPhotoLayout.AttachPhoto newImage) {
            super(productId, transactionId, rating, content, isAnonymous, null);
            mNewImage = newImage;
        }

        @Override
        public MyReview upload(ECStoreClientAdapter client, List<MyReview.ECReviewImage> images)
            throws IOException {
            return client.insertProductReview(mProductId, mTransactionId, mRating, mContent,
                mIsAnonymous, images, mNewImage);
        }
    }

    /**
     * Result of one job: either a review on success or an error, never both, together with the
     * job's index and the total count, for example index 2 of 5.
     */
    public static class UploadReviewProgress {
        private final int mCurrentJobIndex;
        private final int mTotalJobCount;
        private final MyReview mProductReview;
        private final Throwable mError;

        public UploadReviewProgress(int currentJobIndex, int totalJobCount, MyReview productReview) {
            mCurrentJobIndex = currentJobIndex;
            mTotalJobCount = totalJobCount;
            mError = null;
            mProductReview = productReview;
        }

        public UploadReviewProgress(int currentJobIndex, int totalJobCount, Throwable error) {
            mCurrentJobIndex = currentJobIndex;
            mTotalJobCount = totalJobCount;
            mError = error;
            mProductReview = null;
        }

        public int getCurrentJobIndex() {
            return mCurrentJobIndex;
        }

        public Throwable getError() {
            return mError;
        }

        public int getTotalJobCount() {
            return mTotalJobCount;
        }

        /**
         * Null on failure, since the error constructor stores no review.
         */
        public List<MyReview.ECReviewImage> getUploadedImages() {
            return mProductReview != null ? mProductReview.getImages() : null;
        }

        /**
         * Decided by the error alone, so a success built with a null review still counts as
         * successful.
         */
        public boolean isSuccessful() {
            return mError == null;
        }
    }

    public interface OnUploadProductRatingProgressUpdateListener {
        public void uploadReviewProgressUpdated(UploadReviewProgress uploadReviewProgress);
    }
}
