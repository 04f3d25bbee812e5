package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult;
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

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
        // The current client answers with the shelve result. PostResponseInfo no longer takes a
        // null response, so a failed request hands no PostResponseInfo to the receiver.
        AucShelveListingResult result;
        try {
            result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> ApiClient.INSTANCE.deleteSellingItem(listingId, continuation));
        } catch (Exception e) {
            return null;
        }
        return new PostResponseInfo(requestId, result);
    }
}
