/*
 * Fetches a page of listing Q&A questions for a buyer or seller view with a filter, then returns
 * the client's answer through ECAsyncTask's handler delivery.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAFilterType;

public class ECListingQAFetchQuestionsTask extends ECAsyncTask {

    private int page;
    private int pageSize;
    private ECConstants.MY_AUCTION_VIEW_TYPE viewType;
    private ECListingQAFilterType filterType;

    public ECListingQAFetchQuestionsTask(Handler targetHandler,
                                         int msgId,
                                         int page,
                                         int pageSize,
                                         ECConstants.MY_AUCTION_VIEW_TYPE viewType,
                                         ECListingQAFilterType filterType) {
        super(targetHandler, msgId);
        this.page = page;
        this.pageSize = pageSize;
        this.viewType = viewType;
        this.filterType = filterType;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // This base has no inherited client field, so the singleton is fetched here on each run.
        ECAuctionClient client = ECAuctionClient.getInstance();
        // The view type enum is passed as is, with no int mapping.
        return client.getListingQAQuestions(viewType, page, pageSize, filterType);
    }
}
