/*
 * Requests the advertisements for one placement through the inherited client and returns the
 * client's result as is; the placement comes from the constructor.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class GetAdvertisementTask extends YQLAsyncTask {

    private String placement;

    @Override
    protected Object doInBackground(Object... params) {
        return client.getAdvertisements(placement);
    }

    public GetAdvertisementTask(Handler handler, int requestCode, String placement) {
        super(handler, requestCode);
        this.placement = placement;
    }

}
