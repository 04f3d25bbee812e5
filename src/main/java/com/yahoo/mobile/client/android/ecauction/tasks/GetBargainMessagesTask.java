/*
 * Fetches one page of messages for a bargain through the inherited client, using the bargain id
 * and paging values stored by the constructor, and returns the result unwrapped.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class GetBargainMessagesTask extends YQLAsyncTask {

    private int bargainId;
    private int page;
    private int pageSize;

    @Override
    protected Object doInBackground(Object... params) {
        return client.getBargainMessages(bargainId, page, pageSize);
    }

    public GetBargainMessagesTask(Handler handler, int requestCode, int bargainId, int page, int pageSize) {
        super(handler, requestCode);
        this.pageSize = pageSize;
        this.page = page;
        this.bargainId = bargainId;
    }

}
