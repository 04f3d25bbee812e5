/*
 * Fetches the detail of one Q&A question on a listing and wraps it together with the listing and
 * question ids, stored under keys prefixed with the task's class name.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion;

public class FetchListingQuestionTask extends YQLAsyncTask {
    private String listingId;
    private String questionId;

    public FetchListingQuestionTask(Handler targetHandler, int msgId, String listingId, String questionId) {
        super(targetHandler, msgId);
        this.listingId = listingId;
        this.questionId = questionId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // A null answer from the client is still wrapped, so both ids reach the receiver either
        // way.
        ECListingQAQuestion question = client.getListingQAQuestionDetail(listingId, questionId);
        DataModelWrapper wrap = new DataModelWrapper<ECListingQAQuestion>(question);
        wrap.addParameter("FetchListingQuestionTask_ListingId", this.listingId);
        wrap.addParameter("FetchListingQuestionTask_QuestionId", this.questionId);
        return wrap;
    }
}
