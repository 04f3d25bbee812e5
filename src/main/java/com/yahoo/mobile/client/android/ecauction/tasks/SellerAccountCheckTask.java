/*
 * Asks the ECAuctionClient singleton for the seller account check and returns that result as is;
 * beyond the base class's handler and message id, the task takes no arguments.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class SellerAccountCheckTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        return ECAuctionClient.getInstance().getSellerAccountCheck();
    }

    public SellerAccountCheckTask(Handler mainThreadCallback, int messageID) {
        super(mainThreadCallback, messageID);
    }


}
