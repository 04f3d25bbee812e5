package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo;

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
        ECPostResponseBase responseBase = ECAuctionClient.getInstance().takeListingOffShelf(
                listingId);
        // info is wrapped with the response, even when the response is null, so the receiver can
        // match the result to its request.
        return new PostResponseInfo(info, responseBase);
    }
}
