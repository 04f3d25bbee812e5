/*
 * Loads the carriers list through ECAuctionClient.getInstance() instead of the inherited client,
 * needing no input beyond the handler and request code.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class GetCarriersTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object... params) {
        return ECAuctionClient.getInstance().getCarriers();
    }

    public GetCarriersTask(Handler handler, int requestCode) {
        super(handler, requestCode);
    }
}
