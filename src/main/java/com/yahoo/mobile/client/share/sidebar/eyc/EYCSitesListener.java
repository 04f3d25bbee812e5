/*
 * Hands a Sites response to the shared EYCResultBuilder, which rebuilds siteItems, and then
 * reports success to the callback; onError reports failure without touching the builder.
 */
package com.yahoo.mobile.client.share.sidebar.eyc;

import com.yahoo.mobile.client.share.eyc.EYCListener;
import com.yahoo.mobile.client.share.eyc.model.AbstractEYCResponse;
import com.yahoo.mobile.client.share.eyc.model.Sites;

/**
 * Listener for handling a {@link Sites} response from the EYC API
 */
class EYCSitesListener extends AbstractEYCListener implements EYCListener {

    public EYCSitesListener(EYCResultBuilder resultBuilder, EYCCallback callback) {
        super(resultBuilder, callback);
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.share.eyc.EYCListener#onResponse(com.yahoo.mobile.client.share.eyc.model.AbstractEYCResponse)
     */
    @Override
    public final void onSuccess(AbstractEYCResponse result) {
        EYCResultBuilder resultBuilder = this.resultBuilder;

        Sites s = (Sites) result;

        // A null Sites or an empty site list leaves the previous siteItems in place.
        resultBuilder.buildSites(s);
        notifyCallback(true);
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.share.eyc.EYCListener#onError()
     */
    @Override
    public final void onError() {
        // The callback receives false, and EYCTask records that as an error.
        notifyCallback(false);
    }
}
