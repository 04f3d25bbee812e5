package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult;
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Puts a listing back on the shelf, either with or without bargaining.
 */
public class TakeListingOnShelfTask extends YQLAsyncTask {

    private String listingId;
    /**
     * The default "" is always overwritten by the constructor, even when it is given null.
     */
    private String info = "";
    private boolean withBargain;

    public TakeListingOnShelfTask(Handler handler, int msgCode, String listingId, String info, boolean withBargain) {
        super(handler, msgCode);

        this.listingId = listingId;
        this.info = info;
        this.withBargain = withBargain;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The current client answers with the shelve result (it has one shelve call, with or
        // without bargaining). As in TakeListingOffShelfTask, a failed request hands no
        // PostResponseInfo to the receiver.
        AucShelveListingResult responseBase;
        try {
            responseBase = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> ApiClient.INSTANCE.shelveItem(listingId, continuation));
        } catch (Exception e) {
            return null;
        }
        // info is wrapped with the response so the receiver can tell which request finished.
        return new PostResponseInfo(info, responseBase);
    }
}
