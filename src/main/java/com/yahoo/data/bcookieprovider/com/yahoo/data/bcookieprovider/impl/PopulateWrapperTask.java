/*
 * Runs on the BCookie actor before FinishBCookieTask and fills the ResultWrapper shared with
 * fetchBCookie's generate task. That task later decides from these fields whether to reuse the
 * cached bcookie.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import com.yahoo.data.bcookieprovider.internal.ResultWrapper;

/*
 * Writes the bcookie and device id info loaded from the disk cache into the wrapper object.
 */
class PopulateWrapperTask implements Runnable {
    final String adId;
    final String amazonAdId; // amazon advertiser ID
    final String bCookieValue;
    final String deviceIdHash;
    final String deviceIdSource;
    final int bcookieSource;
    final BCookieRetrievalCallback retrievalCallback;

    /**
     * The argument order differs from the disk cache callback's: adId comes before bCookieValue,
     * and amazonAdId is last. Swapping two Strings here would still compile but fill the wrong
     * wrapper fields.
     */
    PopulateWrapperTask(
        final BCookieRetrievalCallback retrievalCallback,
        final String adId,
        final String bCookieValue,
        final String deviceIdHash,
        final String deviceIdSource,
        int bcookieSource,
        final String amazonAdId) {
            this.retrievalCallback = retrievalCallback;
            this.adId = adId;
            this.bCookieValue = bCookieValue;
            this.deviceIdHash = deviceIdHash;
            this.deviceIdSource = deviceIdSource;
            this.bcookieSource = bcookieSource;
            this.amazonAdId = amazonAdId;
    }

    @Override
    public void run() {
        ResultWrapper wrapper = retrievalCallback.wrapper;
        wrapper.mAdId = adId;
        wrapper.mBCookieValue = bCookieValue;
        wrapper.mDI = deviceIdHash;
        wrapper.mDeviceIdSource = deviceIdSource;
        wrapper.mBCookieSource = bcookieSource;
        wrapper.mAmazonAdId = amazonAdId;
    }
};
