/*
 * Asks the server to add a listing to the cart and returns the post response wrapped with the
 * listing id and screen name given to the constructor.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;

public class ForceAddToCartTask extends YQLAsyncTask {

    private String listingId;
    private String screenName;

    @Override
    protected Object doInBackground(Object... params) {
        final ECPostResponseBase result = ECAuctionClient.getInstance().forceAddToCart(listingId);
        final DataModelWrapper<ECPostResponseBase> wrap = new DataModelWrapper<ECPostResponseBase>(result);
        wrap.addParameter("listingId", listingId);
        // The screen name is not sent to the server; it only rides along in the wrapper for
        // whoever handles the result.
        wrap.addParameter("screenName", screenName);
        return wrap;
    }

    public ForceAddToCartTask(Handler handler, int requestCode, String listingId, String screenName) {
        super(handler, requestCode);
        this.listingId = listingId;
        this.screenName = screenName;
    }
}
