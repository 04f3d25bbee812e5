/*
 * Receives the disk cache's stored bcookie data and hands it to the BCookie actor as two queued
 * tasks. The first copies the data into the shared ResultWrapper. The second finishes generation
 * and reports through the refresh callback.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.internal.ResultWrapper;

class BCookieRetrievalCallback implements InternalCallback.DiskCacheBCookieStuffRetrivalCallback {
    final BCookie bCookie;
    final BCookie actor;
    final ResultWrapper wrapper;
    final Runnable generateTask;
    final InternalCallback.BCookieForceRefreshCallback callback;

    BCookieRetrievalCallback(final BCookie bCookie,
            final BCookie actor,
            final ResultWrapper wrapper,
            final Runnable generateTask,
            final InternalCallback.BCookieForceRefreshCallback callback) {
        this.bCookie = bCookie;
        this.actor = actor;
        this.wrapper = wrapper;
        this.generateTask = generateTask;
        this.callback = callback;
    }

    @Override
    public void onCompleted(final int code, final String bcookieValue,
            final int source,
            final String deviceIdHash,
            final String deviceIdSource,
            final String adId,
            final String amazonAdId) {
        // Fill the wrapper with the cached data, then finish on the same actor.
        actor.runAsync(new PopulateWrapperTask(
          this,
          adId,
          bcookieValue,
          deviceIdHash,
          deviceIdSource,
          source,
          amazonAdId));
        // Posted after the fill task so the wrapper is filled first, which relies on the actor
        // running tasks in the order posted. The code from the disk cache is not used.
        actor.runAsync(new FinishBCookieTask(this));
    }

}
