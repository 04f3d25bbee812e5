package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult;
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Takes a listing off the shelf. The caller's info string goes back with the response.
 */
public class TakeListingOffShelfTask extends YQLAsyncTask {

    private String listingId;
    private String info;

    public TakeListingOffShelfTask(Handler handler, int msgCode, String listingId, String info) {
        super(handler, msgCode);

        this.listingId = listingId;
        this.info = info;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The current client answers with the shelve result. PostResponseInfo no longer takes a
        // null response, so a failed request hands no PostResponseInfo to the receiver.
        AucShelveListingResult result;
        try {
            result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> ApiClient.INSTANCE.unshelveItem(listingId, continuation));
        } catch (Exception e) {
            return null;
        }
        return new PostResponseInfo(info, result);
    }
}
