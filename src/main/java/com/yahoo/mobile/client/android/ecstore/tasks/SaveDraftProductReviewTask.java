/*
 * Stores the given draft product review through the draft review DAO on the background thread. The
 * task returns no value and catches nothing, so DAO errors are not turned into a result.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.DraftProductReview;

public class SaveDraftProductReviewTask extends ECAsyncTask<Void, Void, Void> {
    private final DraftProductReview mDraft;

    public SaveDraftProductReviewTask(DraftProductReview draft) {
        mDraft = draft;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ECStoreApplication.getDraftReviewDatabase().draftProductReviewDao().insertProductReview(mDraft);
        return null;
    }
}
