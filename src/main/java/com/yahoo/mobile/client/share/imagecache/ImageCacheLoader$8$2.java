package com.yahoo.mobile.client.share.imagecache;

class ImageCacheLoader$8$2 implements Runnable {
    private ImageCacheLoader$8 owner;
    private int errorCode;

    ImageCacheLoader$8$2(ImageCacheLoader$8 onLoadToCache, int i) {
        owner = onLoadToCache;
        this.errorCode = i;
    }

    @Override
    public void run() {
        ImageCacheLoader.notifyError(owner.uri, owner.listener, errorCode);
    }
}
