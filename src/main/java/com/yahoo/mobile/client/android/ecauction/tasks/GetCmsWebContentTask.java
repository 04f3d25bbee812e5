/*
 * Fetches CMS content for a site and data key, keeps it only if it is web content, and returns it
 * wrapped with the data key and the campaign referral.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;

public class GetCmsWebContentTask extends YQLAsyncTask {
    private String contentSite;
    private String dataKey;
    private FlurryTracker.CampaignReferral referral;

    @Override
    protected Object doInBackground(Object... params) {
        Object result = ECAuctionClient.getInstance().getCmsContent(contentSite, dataKey);
        DataModelWrapper wrap = null;
        // Any other result type, or null, still yields a wrapper holding null, so the receiver
        // always gets the key and referral back.
        if (result instanceof ECCmsWebContent) {
            wrap = new DataModelWrapper<ECCmsWebContent>((ECCmsWebContent) result);
        } else {
            wrap = new DataModelWrapper<ECCmsWebContent>(null);
        }
        wrap.addParameter("data_key", dataKey);
        // The referral is not part of the request; it is only carried through to whoever handles
        // the result.
        wrap.addParameter("referral", referral);
        return wrap;
    }

    public GetCmsWebContentTask(Handler handler, int requestCode, String contentSite, String dataKey, FlurryTracker.CampaignReferral referral) {
        super(handler, requestCode);
        this.contentSite = contentSite;
        this.dataKey = dataKey;
        this.referral = referral;
    }
}
