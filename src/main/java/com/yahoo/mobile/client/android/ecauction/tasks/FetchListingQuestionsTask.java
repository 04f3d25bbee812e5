/*
 * Fetches one page of question-and-answer entries for a listing through the inherited client, also
 * passing whether the user is signed in; the listing id and paging values stored by the
 * constructor are read when doInBackground runs.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;

public class FetchListingQuestionsTask extends YQLAsyncTask {

    private String listingId;
    private int page;
    private int pageSize;

    @Override
    protected Object doInBackground(Object... params) {
        return client.getListingQAQuestionDetailFromItemPage(listingId, page, pageSize, ECAccountUtils.isLogin());
    }

    public FetchListingQuestionsTask(Handler handler, int requestCode, String itemId, int page, int pageSize) {
        super(handler, requestCode);
        listingId = itemId;
        this.page = page;
        this.pageSize = pageSize;
    }
}
