/*
 * Fetches one fixed CMS entry and returns it only if it is a discovery stream banner; any other
 * result type, or null, becomes null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBanner;

public class GetCmsBannerTask extends YQLAsyncTask {

    @Override
    protected Object doInBackground(Object... params) {
        // Site and key are fixed here, so every instance requests the same entry.
        Object result = ECAuctionClient.getInstance().getCmsContent("app_auc_adv_1", "d1");
        if (result instanceof ECCmsDiscoveryStreamBanner) {
            return (ECCmsDiscoveryStreamBanner) result;
        }
        return null;
    }

    public GetCmsBannerTask(Handler handler, int requestCode) {
        super(handler, requestCode);
    }
}
