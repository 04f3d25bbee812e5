/*
 * Posts a comment on a product review in the background, after first asking the client to update
 * the trophy profile snapshot id.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.error.InsertProductCommentException;
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ProductComment;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

public class InsertProductCommentTask extends ECAsyncTask<Void, InsertProductCommentException,ProductComment> {

    private final String mContent;
    private final String mReviewId;

    public InsertProductCommentTask(String reviewId, String content, OnTaskCompletedListener<ProductComment> listener) {
        super(listener);

        mReviewId = reviewId;
        mContent = content;
    }

    @Override
    protected ProductComment doInBackground(Void... params) {

        client.updateTrophyProfileSnapshotId();

        ProductComment comment = null;

        // Any failure of the insert, including errors, is logged as a handled exception and
        // becomes a null result instead of propagating out of the background thread.
        try {
            comment = client.insertProductComment(mReviewId, mContent);
        } catch (Throwable throwable) {
            YCrashManager.logHandledException(throwable);
        }

        return comment;
    }
}
