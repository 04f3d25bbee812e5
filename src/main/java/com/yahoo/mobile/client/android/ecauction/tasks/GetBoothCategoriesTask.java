/*
 * Fetches the booth categories of one store through the inherited client and returns the result
 * unwrapped; the store id comes from the constructor.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class GetBoothCategoriesTask extends YQLAsyncTask {

    private String storeId;

    @Override
    protected Object doInBackground(Object... params) {
        return client.getBoothCategory(storeId);
    }

    public GetBoothCategoriesTask(Handler handler, int requestCode, String storeId) {
        super(handler, requestCode);
        this.storeId = storeId;
    }
}
