/*
 * Fetches seller info for one seller id through the ECAuctionClient singleton and returns the raw
 * result to the base task.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class GetSellerInfoTask extends YQLAsyncTask {
    private String sellerId;

    public GetSellerInfoTask(Handler handler, int taskId, String sellerId) {
        super(handler, taskId);
        this.sellerId = sellerId;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ECAuctionClient.getInstance().getSellerInfo(sellerId);
    }

}
