/*
 * Fetches CMS content for a caller-given site and key from ECAuctionClient.getInstance() and
 * returns it without a type check, so the receiver must handle whatever type comes back, including
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class GetCmsContentTask extends YQLAsyncTask {
    private String contentSite;
    private String contentKey;

    @Override
    protected Object doInBackground(Object... params) {
        return ECAuctionClient.getInstance().getCmsContent(contentSite, contentKey);
    }

    public GetCmsContentTask(Handler handler, int requestCode, String contentSite, String contentKey) {
        super(handler, requestCode);
        this.contentSite = contentSite;
        this.contentKey = contentKey;
    }
}
