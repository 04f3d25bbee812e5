/*
 * Contract for the image cache loader. It fetches a drawable for one URI with a listener,
 * optionally limited by type strings and int codes. It can also load several URIs behind one
 * future, or apply size and shape modifications to a URI.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.concurrent.Future;

public interface IImageCacheLoader {

    void applyModOptions(Uri uri, ImageLoadOptions$ImageModOptions modOptions);

    Drawable getDrawableForTypes(Uri uri, IImageCacheLoader$ILoadListenerGeneric listener,
                                 String[] types, int[] apis);

    Future loadImages(IImageCacheLoader$ILoadListenerGeneric listener, String[] types,
                      ImageLoadOptions options, ImageLoadOptions alwaysCache,
                      Uri... uris);

    Drawable getDrawable(Uri uri, IImageCacheLoader$ILoadListenerGeneric listener);
}
