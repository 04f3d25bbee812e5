/*
 * Fetches one contact photo on whatever thread runs it, then posts the result to the handler so
 * that the listener is called on the handler's thread.
 */
package com.yahoo.mobile.client.share.imagecache.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.yahoo.mobile.client.share.imagecache.memcache.IOnImageLoadCompletedListener;

class AddressBookPictureProvider$GetPictureRunnable implements Runnable {
    private String lookupKey;
    private AddressBookPictureProvider provider;
    IOnImageLoadCompletedListener listener;
    private Handler handler;

    public AddressBookPictureProvider$GetPictureRunnable(AddressBookPictureProvider provider,
            String lookupKey,
            Handler handler,
            IOnImageLoadCompletedListener listener) {
        this.provider = provider;
        this.lookupKey = lookupKey;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A blocking contact lookup and decode; a missing contact or photo gives null.
        final Bitmap bitmap = provider.loadContactPhoto(lookupKey);
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BitmapDrawable drawable = null;
                    if (bitmap != null)
                        drawable = new BitmapDrawable(bitmap);
                    // A null drawable is still delivered, so the listener learns that the lookup
                    // failed. The URI passed on is always null.
                    listener.onImageLoadCompleted(null, drawable);
                }
            });
        }
    }
}
