/*
 * Fetches one page of bid information for a listing, with offset and limit choosing the page and
 * includeDetails forwarded unchanged. The raw client result is returned to the base task.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class GetListingBidInfoTask extends YQLAsyncTask {
    private String listingId;
    private boolean includeDetails;
    private int offset;
    private int limit;

    public GetListingBidInfoTask(Handler handler, int taskId, String listingId, int offset, int limit,
            boolean includeDetails) {
        super(handler, taskId);
        this.listingId = listingId;
        this.includeDetails = includeDetails;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Calls the ECAuctionClient singleton directly instead of the inherited client field.
        return ECAuctionClient.getInstance().getListingBidInfo(listingId, offset, limit, includeDetails);
    }

}
