/*
 * Runnable that reports a failed fetch to the owning completion listener's listener, together with
 * the given error code.
 */
package com.yahoo.mobile.client.share.imagecache;

class NetworkLoadErrorNotifier implements Runnable {
    private NetworkLoadCompletionListener owner;
    private int errorCode;

    NetworkLoadErrorNotifier(NetworkLoadCompletionListener onLoadToCache, int i) {
        owner = onLoadToCache;
        this.errorCode = i;
    }

    @Override
    public void run() {
        ImageCacheLoader.notifyError(owner.uri, owner.listener, errorCode);
    }
}
