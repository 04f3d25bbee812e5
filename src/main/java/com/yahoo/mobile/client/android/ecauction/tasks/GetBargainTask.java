/*
 * Fetches a single bargain by id through the inherited client and returns it without a wrapper.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class GetBargainTask extends YQLAsyncTask {
    private int bargainId;

    @Override
    protected Object doInBackground(Object... params) {
        return client.getBargain(bargainId);
    }

    public GetBargainTask(Handler handler, int requestCode, int bargainId) {
        super(handler, requestCode);
        this.bargainId = bargainId;
    }
}
