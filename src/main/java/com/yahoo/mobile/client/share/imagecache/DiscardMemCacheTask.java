/*
 * Runnable that calls discardMemCache for each entry of a map from URI to modification options.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$ImageModOptions;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

class DiscardMemCacheTask implements Runnable {
    private Map map;
    private ImageCacheLoader loader;

    @Override
    public void run() {
        // Entries are handled in the map's iteration order, and each call takes the loader's lock
        // separately.
        Iterator i = map.entrySet().iterator();
        while (i.hasNext()) {
            Entry e = (Entry) i.next();
            loader.discardMemCache((Uri) e.getKey(), (ImageLoadOptions$ImageModOptions) e.getValue());
        }
    }
}
