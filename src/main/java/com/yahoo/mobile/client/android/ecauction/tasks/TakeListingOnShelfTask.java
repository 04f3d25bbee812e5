package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo;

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
        ECPostResponseBase responseBase = this.withBargain ?
                ECAuctionClient.getInstance().takeListingOnShelfWithBargain(listingId)
                : ECAuctionClient.getInstance().takeListingOnShelf(listingId);
        // info is wrapped with the response so the receiver can tell which request finished.
        return new PostResponseInfo(info, responseBase);
    }
}
