package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;

/**
 * The work of a DrawableFutureTask: loads the drawable and reports it to the listener it is given,
 * which is the task itself passing the result on to its own listeners.
 */
interface DrawableFutureTask$DrawableFutureCallback {

    Drawable loadDrawable(IImageCacheLoader$ILoadListenerGeneric listener);
}
