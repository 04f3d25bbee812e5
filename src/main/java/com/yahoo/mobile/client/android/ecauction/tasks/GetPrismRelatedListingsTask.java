/*
 * Fetches related listings for one item id through the client's getPrismRelatedItems and returns
 * the result unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class GetPrismRelatedListingsTask extends YQLAsyncTask {
    private String itemId;

    public GetPrismRelatedListingsTask(Handler handler, int taskId, String itemId) {
        super(handler, taskId);
        this.itemId = itemId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return client.getPrismRelatedItems(itemId);
    }

}
