/*
 * Fetches promotions for one user id through the singleton client's getUserPromotions. The result
 * is returned unchanged to the base task.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class GetSellerPromotionTask extends YQLAsyncTask {
    private String userId;

    public GetSellerPromotionTask(Handler handler, int taskId, String userId) {
        super(handler, taskId);
        this.userId = userId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ECAuctionClient.getInstance().getUserPromotions(userId);
    }

}
