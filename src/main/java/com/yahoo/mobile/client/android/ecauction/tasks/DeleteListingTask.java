package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo;

/**
 * Deletes the listing with the given id.
 */
public class DeleteListingTask extends YQLAsyncTask {

    private String listingId;
    /**
     * The requestId is passed back with the response, so the caller can tell which delete
     * finished.
     */
    private String requestId = "";

    public DeleteListingTask(Handler targetHandler,
                             int msgId,
                             String listingId,
                             String requestId) {
        super(targetHandler, msgId);
        this.listingId = listingId;
        this.requestId = requestId;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // A local client singleton hides the inherited field here.
        ECAuctionClient client = ECAuctionClient.getInstance();
        ECPostResponseBase response = client.deleteListing(listingId);
        return new PostResponseInfo(requestId, response);
    }
}
