/*
 * Runs on the BCookie actor after PopulateWrapperTask and reads both the wrapper that task filled
 * and the BCookie's fields. The generate task it calls depends on deviceIdHash and the source
 * fields being set here first, and the refresh callback sees their final values.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import com.yahoo.data.bcookieprovider.internal.ResultWrapper;
import com.yahoo.data.bcookieprovider.util.Utils;

/*
 * Loads device ID if necessary, runs the bcookie task and reports the result
 */
class FinishBCookieTask implements Runnable {
    final BCookieRetrievalCallback retrievalCallback;

    FinishBCookieTask(final BCookieRetrievalCallback retrievalCallback) {
        this.retrievalCallback = retrievalCallback;
    }

    @Override
    public void run() {
        // load android id and device id hash when they are not known yet
        if (retrievalCallback.bCookie.getAndroidId() == null
            || retrievalCallback.bCookie.getDeviceIdHash() == null) {
            retrievalCallback.bCookie.setAndroidId(BCookie.getAndroidID(retrievalCallback.bCookie.getContext()));
            retrievalCallback.bCookie.setAndroidIdHash(Utils.isEmpty(retrievalCallback.bCookie.getAndroidId()) ? "" : Utils.toSHA1(retrievalCallback.bCookie.getAndroidId()));
            ResultWrapper wrapper = retrievalCallback.wrapper;
            String di = wrapper.mDI;
            String di_src = wrapper.mDeviceIdSource;
            int bcookieSrc = wrapper.mBCookieSource;
            if (Utils.isEmpty(di) || Utils.isEmpty(di_src)) {
                retrievalCallback.bCookie.reloadDeviceId();
            } else {
                retrievalCallback.bCookie.setDeviceIdHash(di);
                retrievalCallback.bCookie.setBCookieSource(bcookieSrc);
                retrievalCallback.bCookie.setDeviceIdSource(di_src);
            }
        }

        // Run before reporting, so the callback sees the value the generate task just stored.
        retrievalCallback.generateTask.run();
        if (retrievalCallback.callback != null) {
            // When opted out (mBCookieEOL), a fixed value and source 7 are reported instead of the
            // held ones. The device fields still come from the BCookie.
            int src = retrievalCallback.wrapper.mBCookieEOL?7:retrievalCallback.bCookie.getBCookieSource();
            String bcookieValue = retrievalCallback.wrapper.mBCookieEOL?"7eb1i0f3dl5i6":retrievalCallback.bCookie.getBCookieValue();
            retrievalCallback.callback.onCompleted(
              0,
              bcookieValue,
              retrievalCallback.bCookie.getDeviceIdHash(),
              retrievalCallback.bCookie.getDeviceIdSource(),
              retrievalCallback.bCookie.getAndroidId(),
              retrievalCallback.bCookie.getSecondaryId(),
              src);
        }

    }
};
