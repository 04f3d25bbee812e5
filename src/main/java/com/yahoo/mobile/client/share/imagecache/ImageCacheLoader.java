/*
 * Central loader behind the image cache callbacks. loadInternal first looks in the memory cache,
 * then picks a callback by URI scheme, and each callback runs on the disk reader pool through
 * DrawableFutureTask. Memory lookups check a strong cache and then a bounded map of weak
 * references. Disk entries carry a state string at index 1, where "o" marks a finished entry and
 * "l" one still being loaded. deliverBitmap and NetworkLoadCompletionListener cache results and
 * notify listeners, posting to the main thread unless they are already on it.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.libs.imagecache.R;
import com.yahoo.mobile.client.crypto.ICipherTools;
import com.yahoo.mobile.client.share.imagecache.DrawableFutureTask$DrawableFutureCallback;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$ImageModOptions;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$NotifyOption;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskCacheConfig;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskLruCache;
import com.yahoo.mobile.client.share.imagecache.diskcache.IDiskLruCache;
import com.yahoo.mobile.client.share.imagecache.loader.IImageLoader;
import com.yahoo.mobile.client.share.imagecache.memcache.DrawableCache$DrawableCacheItem;
import com.yahoo.mobile.client.share.imagecache.memcache.IDrawableCache;
import com.yahoo.mobile.client.share.imagecache.util.ICacheKeyGenerator;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images asynchronously through a memory cache and a disk cache.
 */
public class ImageCacheLoader implements IImageCacheLoader {

    /**
     * Replaces the caller's options for memory URIs. It is disk cacheable because getMemCacheItem
     * looks nothing up unless isDiskCacheable is true.
     */
    private static final ImageLoadOptions defaultOptions = new ImageLoadOptions().setDiskCacheable(true).setMemCacheable(false);

    protected final Context context;
    final IImageLoader imageLoader;

    final IDrawableCache memCache;
    /**
     * Weak references to memory cache items. A referenced item may already be gone, so check for null
     * when you use this.
     */
    private final LruCache<String, WeakReference<DrawableCache$DrawableCacheItem>> weakMemCache;
    final IDiskLruCache diskCache;
    protected final ICacheKeyGenerator cacheKeyGenerator;

    private final ICipherTools cipherTools;
    private final DiskCacheConfig diskCacheConfig;

    /**
     * Handlers for various types of operations
     */
    private final ExecutorService diskReaderExecutor;
    final Handler mainHandler;

    /**
     * When false, putMemCache puts every non-null bitmap in the strong cache regardless of its
     * size.
     */
    private boolean limitDimensions = true;
    /**
     * Bitmaps wider or taller than this many pixels go only into the weak cache. The value is read
     * from a resource in the constructor.
     */
    private int maxMemCacheDim;

    /**
     * Disk cache keys whose fetch is in progress. loadFromDiskOrNetwork adds a key before starting
     * a load and skips keys already listed, and NetworkLoadCompletionListener removes the key when
     * the load ends.
     */
    Set<String> loadingKeys = null;

    public ImageCacheLoader(Context context, DiskCacheConfig diskCacheConfig, IImageLoader imageLoader, IDrawableCache memCache,
                            IDiskLruCache diskCache, ICipherTools cipherTools, ICacheKeyGenerator cacheKeyGenerator) {
        this.context = context;

        this.imageLoader = imageLoader;

        this.memCache = memCache;
        // Holds at most 512 keys. LruCache counts each entry as size 1 by default, so beyond that
        // the least recently used key is dropped.
        this.weakMemCache = new LruCache<String, WeakReference<DrawableCache$DrawableCacheItem>>(512);

        this.diskCache = diskCache;
        this.cipherTools = cipherTools;

        this.cacheKeyGenerator = cacheKeyGenerator;

        // The thread count also serves as the initial capacity of loadingKeys.
        int diskReaderThreadCount = context.getResources().getInteger(R.integer.config_diskReaderThreadCount);
        this.diskReaderExecutor = Executors.newFixedThreadPool(diskReaderThreadCount, new BackgroundThreadFactory("diskreader"));

        this.diskCacheConfig = diskCacheConfig;

        this.maxMemCacheDim = context.getResources().getInteger(R.integer.config_dontUseMemcacheAboveDimPix);

        // Wrapped as a synchronized set because it is touched from disk reader threads and from
        // load completion callbacks.
        this.loadingKeys = Collections.synchronizedSet(new HashSet<String>(diskReaderThreadCount));

        // Bound to the main looper so notifications can be posted to the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final Drawable getDrawable(Uri uri, IImageCacheLoader$ILoadListenerGeneric listener) {
        // The options are fresh defaults, so the notify option is whatever ImageLoadOptions starts
        // with.
        return loadInternal(uri, listener, null, new ImageLoadOptions());
    }

    @Override
    public final Drawable getDrawableForTypes(Uri uri, IImageCacheLoader$ILoadListenerGeneric listener, String[] subUriStrings, int[] types) {
        // types[0] is the width and types[1] the height, and missing entries stay -1. For example,
        // {120} gives width 120 and height -1.
        ImageLoadOptions options = new ImageLoadOptions();

        int typeWidth = -1;
        int typeHeight = -1;

        if (!Util.isEmpty(types)) {
            typeWidth = types[0];
            if (types.length > 1) {
                typeHeight = types[1];
            }
        }

        options.setWidth(typeWidth).setHeight(typeHeight);

        return loadInternal(uri, null, null, options);
    }

    /**
     * Returns a drawable only when it is available at once. That is a memory cache hit not handed
     * to a listener, a resource URI decoded in place without a listener, or a future that is
     * already done. Otherwise it returns null and any result arrives through the listener.
     */
    private Drawable loadInternal(Uri uri, IImageCacheLoader$ILoadListenerGeneric listener, String[] subUriStrings, ImageLoadOptions options) {
        Future<Drawable> future = null;

        if (!Util.isEmpty(uri)) {
            String scheme = uri.getScheme();

            if ("memory".equals(scheme)) {
                // Memory URIs always use the shared defaults, whatever options the caller passed.
                options = defaultOptions;
            }

            // modOptions is read before null options are replaced, so a null argument yields null
            // mod options for the memory key.
            ImageLoadOptions$ImageModOptions modOptions = options == null ? null : options.getModOptions();

            if (options == null) {
                options = new ImageLoadOptions();
            }

            String memCacheKey = this.cacheKeyGenerator.generateMemoryCacheKey(uri, modOptions);
            String diskCacheKey = this.cacheKeyGenerator.generateDiskCacheKey(uri, options);

            DrawableCache$DrawableCacheItem item = this.getMemCacheItem(memCacheKey, options);

            // State 0 marks a finished item. An item in any other state is treated like a miss and
            // goes down the load path.
            if (item != null && item.state == 0) {
                if (listener != null && (options.getNotifyOption() == ImageLoadOptions$NotifyOption.ALWAYS
                        || options.getNotifyOption() == ImageLoadOptions$NotifyOption.ALWAYS_IN_NEXT_LOOP)) {
                    final Drawable cachedDrawable = item.drawable;
                    Runnable notifyRunnable = new CachedDrawableNotifier(this, uri, listener, options, cachedDrawable);

                    // The notification runs inline only on the main thread with a notify option
                    // other than ALWAYS_IN_NEXT_LOOP; otherwise it is posted. Either way the
                    // listener is called on the main thread.
                    if (Thread.currentThread() != mainHandler.getLooper().getThread() || options.getNotifyOption() == ImageLoadOptions$NotifyOption.ALWAYS_IN_NEXT_LOOP) {
                        mainHandler.post(notifyRunnable);
                    } else {
                        notifyRunnable.run();
                    }
                } else {
                    // With no listener, or a notify option that is neither ALWAYS variant, the
                    // cached drawable is returned at once and no callback is made.
                    future = new CompletedDrawableFuture(item.drawable);
                }
            } else {
                // A load starts when there is a listener, or when the notify option is neither
                // ALWAYS variant. With no listener and an ALWAYS option, nothing starts and null
                // is returned.
                if (listener != null || !(options.getNotifyOption() == ImageLoadOptions$NotifyOption.ALWAYS
                        || options.getNotifyOption() == ImageLoadOptions$NotifyOption.ALWAYS_IN_NEXT_LOOP)) {

                    DrawableFutureTask$DrawableFutureCallback futureCallback = null;

                    if ("memory".equals(scheme)) {
                        // memory URIs are only served from the memory cache
                    } else if ("android.resource".equals(scheme)) {
                        futureCallback = new ResourceUriLoadCallback(this, uri, options, memCacheKey);
                    }

                    if (listener == null
                            && "android.resource".equals(scheme)) {
                        // without a listener the resource is decoded right away

                        final Bitmap bitmap = imageLoader.loadFromUri(uri, options);
                        future = new CompletedDrawableFuture(
                                new BitmapDrawable(context.getResources(), bitmap));
                    } else {
                        // These scheme checks are separate ifs, but a scheme matches at most one
                        // of them. A resource callback made above is kept because none of these
                        // checks matches it.
                        if ("content".equals(scheme)) {
                            futureCallback = new ContentUriLoadCallback(this, uri, options, memCacheKey);
                        }

                        if ("file".equals(scheme)) {
                            futureCallback = new FileUriLoadCallback(this, uri, options, memCacheKey);
                        }

                        if (("http".equals(scheme)
                                || "https".equals(scheme))) {
                            // Network callbacks get both keys because loading goes through the
                            // disk cache.
                            futureCallback = new NetworkUriLoadCallback(this, uri, memCacheKey, diskCacheKey, subUriStrings, options);
                        }

                        if ("yahoo_load_contacts".equals(scheme)) {
                            futureCallback = new ContactPhotoLoadCallback(this, uri, memCacheKey, options);
                        }

                        // Unknown schemes leave the callback null, so nothing is loaded and null
                        // is returned.
                        if (futureCallback != null) {

                            // Runs the chosen callback on the disk reader pool.
                            future = DrawableFutureTask.obtainFuture(futureCallback, uri, listener, diskReaderExecutor, options);

                        }
                    }
                }
            }
        }

        // A future that is not yet done is not waited on, so an asynchronous load returns null
        // here and delivers through the listener instead.
        if (future != null && future.isDone() && !future.isCancelled()) {
            try {
                return future.get();
            } catch (InterruptedException ie) {
                // fall through and return null
            } catch (ExecutionException ee) {
                // fall through and return null
            }
        }

        return null;
    }

    /**
     * Checks the strong memory cache and then the weak one. If the weak reference has already been
     * cleared, its key is removed so the map does not keep dead entries. Returns null without
     * looking when the options are not disk cacheable.
     */
    private DrawableCache$DrawableCacheItem getMemCacheItem(String key, ImageLoadOptions options) {

        DrawableCache$DrawableCacheItem memCacheItem = null;
        if (options.isDiskCacheable()) {
            // Each cache is locked on its own, and this method never holds both locks at once.
            synchronized (this.memCache) {
                memCacheItem = this.memCache.get(key);
            }

            if (memCacheItem == null) {
                WeakReference<DrawableCache$DrawableCacheItem> weakItem = null;

                synchronized (this.weakMemCache) {
                    weakItem = this.weakMemCache.get(key);
                }

                if (weakItem != null) {
                    memCacheItem = weakItem.get();
                    if (memCacheItem == null) {
                        synchronized (this.weakMemCache) {
                            this.weakMemCache.remove(key);
                        }
                    }
                }

            }
        }

        if (Log.logLevel <= 2) {
            if (memCacheItem == null) {
                if (Log.logLevel <= 2) {
                    new StringBuilder("Control MemCache miss. ").append(key);
                }
            } else {
                if (Log.logLevel <= 2) {
                    new StringBuilder("Control MemCache hit. state: ")
                            .append((memCacheItem.state == 0) ? "OK " : "loading ")
                            .append(key);
                }
            }
            if (Log.logLevel <= 2) {
                new StringBuilder("Control MemCache stats: ").append(this.memCache.toString());
            }
        }

        return memCacheItem;
    }

    /**
     * Notify user that bitmap is loaded
     *
     * @param uri      The fetched uri
     * @param listener the listener
     * @param options  the options
     * @param drawable the drawable fetched, can be null
     * @param source   fetch source
     * @param inputStream  the image stream, can be null
     */
    public static void notifyLoaded(Uri uri,
                                    IImageCacheLoader$ILoadListenerGeneric listener,
                                    ImageLoadOptions options,
                                    Drawable drawable,
                                    int source,
                                    InputStream inputStream) {
        // Internal future listeners get every call, even with a null drawable, along with the
        // source and stream. Other listeners first get progress, then the drawable only if it is
        // non-null, through the first matching interface in the order below.
        if (listener instanceof IImageCacheLoader$IInternalUseDrawableFutureTaskLoadListener) {
            ((IImageCacheLoader$IInternalUseDrawableFutureTaskLoadListener) listener)
                    .onLoadComplete(drawable, uri, options, source, inputStream);
        } else {
            notifyFetchProgress(uri, listener, source);
            if (drawable != null) {
                if (listener instanceof IImageCacheLoader$ILoadListener4) {
                    ((IImageCacheLoader$ILoadListener4) listener)
                            .onLoadedWithOptions(drawable, uri, options);
                } else if (listener instanceof IImageCacheLoader$ILoadListener2) {
                    // ILoadListener2 listeners are not notified here
                } else if (listener instanceof IImageCacheLoader$ILoadListener) {
                    ((IImageCacheLoader$ILoadListener) listener)
                            .onDrawableLoaded(drawable);
                }
            }
        }
    }

    public static void notifyFetchProgress(Uri uri, IImageCacheLoader$ILoadListenerGeneric listener, int progress) {
        // Progress of zero or less is dropped, which is why callers passing source 0 get no
        // progress callback.
        if (progress > 0 && listener instanceof IImageCacheLoader$INetworkFetchLoadListener) {
            ((IImageCacheLoader$INetworkFetchLoadListener) listener).onNetworkProgress(uri, progress);
        }
    }

    public static void notifyError(Uri uri, IImageCacheLoader$ILoadListenerGeneric listener, int error) {
        // Listeners that do not implement ILoadListener3 get no error callback.
        if (listener instanceof IImageCacheLoader$ILoadListener3) {
            ((IImageCacheLoader$ILoadListener3) listener).onLoadFailed(uri, error);
        }
    }

    /**
     * Checks whether a disk cache entry exists and whether it's being loaded
     *
     * @param diskCacheKey the disk cache key
     * @return the snapshot if it exists and a status (whether it's loading or not)
     */
    ImageCacheLoader$SnapshotStatus getSnapshotStatus(String diskCacheKey) {
        ImageCacheLoader$SnapshotStatus status = new ImageCacheLoader$SnapshotStatus();

        // Takes the context lock, the same lock loadFromDiskOrNetwork holds while it reads an
        // entry and its state.
        synchronized (context) {
            try {
                try {
                    status.snapshot = diskCache.get(diskCacheKey);
                } catch (IOException ioe) {
                    // treated as a cache miss
                }

                if (status.snapshot != null) {
                    try {
                        // Index 1 holds the state string. Any value other than "o", including "l",
                        // counts as loading.
                        status.state = status.snapshot.getString(1);

                        status.loading = !"o".equals(status.state);
                    } catch (IOException ioe) {
                        // state stays unknown
                    }
                }
            } finally {
                if (status.snapshot != null) {
                    status.snapshot.close();
                }
            }
        }

        return status;
    }

    /**
     * Decodes a bitmap from a valid snapshot
     *
     * @param uri     the image uri
     * @param snapshot   the image snapshot
     * @param options the decoding options
     * @param delete  whether the decoded bitmap is also passed on to the image loader
     */
    Bitmap decodeFromSnapshot(Uri uri, DiskLruCache.Snapshot snapshot, ImageLoadOptions options, boolean delete) {
        Bitmap bitmap = null;
        InputStream stream = null, cryptoStream = null;
        try {
            // Index 0 holds the image bytes. With encryption on, they are decrypted through a
            // 65,536-byte (64 × 1024) buffer before decoding.
            stream = new BufferedInputStream(snapshot.getInputStream(0));
            if (this.diskCacheConfig.encrypt) {
                cryptoStream = new BufferedInputStream(cipherTools.decrypt(stream), 64 * 1024);
            } else {
                cryptoStream = stream;
            }
            bitmap = imageLoader.decodeBitmap(cryptoStream, options);

            if (bitmap != null && delete) {
                // The write uses quality 100.
                imageLoader.writeBitmapToDiskCache(bitmap, uri, options, 100);
            }
        } catch (RuntimeException re) {
            // the bitmap decoded so far, if any, is returned
        } finally {
            // Without encryption, cryptoStream is the same object as stream.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ioe) {
                // ignored
            }

            try {
                if (cryptoStream != null) {
                    cryptoStream.close();
                }
            } catch (IOException ioe) {
                // ignored
            }
        }

        return bitmap;
    }

    /**
     * Every item goes into the weak cache. Only a non-null bitmap that fits maxMemCacheDim on both
     * sides, or of any size when limitDimensions is false, also goes into the strong cache. For
     * example, with a limit of 512, a 512 by 300 bitmap is kept strongly, but a 600 by 300 one is
     * kept only weakly.
     */
    void putMemCache(String key, Bitmap bitmap, DrawableCache$DrawableCacheItem item) {
        synchronized (weakMemCache) {
            weakMemCache.put(key, new WeakReference<DrawableCache$DrawableCacheItem>(item));
        }

        // bitmap != null is required in every case; inside the parentheses, && binds tighter than
        // ||.
        if (bitmap != null && (bitmap.getWidth() <= maxMemCacheDim && bitmap.getHeight() <= maxMemCacheDim
                || !limitDimensions)) {
            memCache.put(key, item);
        }
    }

    void deliverBitmap(String memCacheKey, Bitmap bitmap, final IImageCacheLoader$ILoadListenerGeneric listener,
                       final Uri uri, final ImageLoadOptions options, final InputStream stream) {
        // The bitmap is cached first, so the item the listener receives is the one now held under
        // the key.
        final DrawableCache$DrawableCacheItem item = cacheBitmap(memCacheKey, bitmap, options);

        if (listener != null) {
            Runnable notificationRunnable = new DeliveredBitmapNotifier(this, item, options, uri, listener, stream);

            // Same threading rule as loadInternal: the notification runs inline only on the main
            // thread without ALWAYS_IN_NEXT_LOOP.
            if (Thread.currentThread() != mainHandler.getLooper().getThread() || options.getNotifyOption() == ImageLoadOptions$NotifyOption.ALWAYS_IN_NEXT_LOOP) {
                mainHandler.post(notificationRunnable);
            } else {
                notificationRunnable.run();
            }
        }
    }

    DrawableCache$DrawableCacheItem cacheBitmap(String memCacheKey, Bitmap bitmap, ImageLoadOptions options) {
        // The bitmap is always wrapped, but the item is cached under the key only for
        // disk-cacheable options.
        DrawableCache$DrawableCacheItem item = memCache.wrapBitmap(context, bitmap);
        if (options.isDiskCacheable()) {
            putMemCache(memCacheKey, bitmap, item);
        }

        return item;
    }

    final void removeFromDiskCache(String diskCacheKey) {
        // With no disk cache, or on an IO failure, nothing is removed.
        if (diskCache != null) {
            try {
                diskCache.remove(diskCacheKey);
            } catch (IOException ioe) {
                // ignored
            }
        }
    }

    /**
     * Moves the item from its key to the key plus a fixed suffix. The weak cache is left
     * unchanged, so its entry under the original key still refers to the same item.
     */
    public final synchronized void discardMemCache(Uri uri, ImageLoadOptions$ImageModOptions options) {
        String key = cacheKeyGenerator.generateMemoryCacheKey(uri, options);
        if (!Util.isEmpty(key)) {
            DrawableCache$DrawableCacheItem bmp = memCache.get(key);
            if (bmp != null) {
                memCache.remove(key);
                memCache.put(key + "discarded_cachekey", bmp);
            }
        }
    }

    @Override
    public final void applyModOptions(Uri uri, final ImageLoadOptions$ImageModOptions options) {
        // The purge runs on the disk reader pool, so this returns before the caches are cleared.
        if (!Util.isEmpty(uri)) {
            diskReaderExecutor.execute(new PurgeUriTask(this, uri, options));
        }
    }

    /**
     * The memory key depends on the mod options, but the disk entry removed is always the one
     * under the URI-only key.
     */
    public final synchronized void purge(Uri uri, ImageLoadOptions$ImageModOptions options) {
        String memKey = cacheKeyGenerator.generateMemoryCacheKey(uri, options);
        String diskKey = cacheKeyGenerator.generateDiskCacheKey(uri);

        // An empty memory key skips all three removals.
        if (!Util.isEmpty(memKey)) {
            memCache.remove(memKey);

            weakMemCache.remove(memKey);

            removeFromDiskCache(diskKey);
        }
    }

    public final synchronized void removeMemCache(Uri uri, ImageLoadOptions$ImageModOptions options) {
        String key = cacheKeyGenerator.generateMemoryCacheKey(uri, options);
        if (!Util.isEmpty(key)) {
            // Only the strong cache is cleared; the weak cache and the disk cache keep their
            // entries.
            memCache.remove(key);
        }
    }

    /**
     * Returns a buffered stream over entry index 0, decrypted when encryption is configured.
     * Returns null when there is no disk cache, the key is empty, the entry is missing or reading
     * fails. The caller must close the stream.
     */
    final InputStream openDiskStream(String key) {

        if (diskCache == null || Util.isEmpty(key)) {
            return null;
        }

        InputStream stream = null;
        InputStream imageStream = null;

        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskCache.get(key);
            if (snapshot != null) {
                imageStream = snapshot.getInputStream(0);
            }

        } catch (IOException ioe) {
            imageStream = null;
        } finally {
            if (snapshot != null && imageStream != null) {
                snapshot.closeExcept(imageStream);
            }
        }

        if (imageStream != null) {
            stream = new BufferedInputStream(imageStream);
            if (diskCacheConfig.encrypt) {
                // Decryption reads through a 65,536-byte buffer, the same as in
                // decodeFromSnapshot.
                stream = new BufferedInputStream(cipherTools.decrypt(stream), 64 * 1024);
            }
        }

        return stream;
    }

    /**
     * Serves the image from the disk cache, or starts loading it into the disk cache when it is not there yet.
     */
    void loadFromDiskOrNetwork(Uri uri, String memCacheKey, String diskCacheKey, IImageCacheLoader$ILoadListenerGeneric listener,
                               String[] subUriStrings, ImageLoadOptions options) {
        // A null options argument becomes fresh defaults, used for both decoding and the network
        // load.
        ImageLoadOptions readOptions = options != null ? options : new ImageLoadOptions();

        String state = null;
        boolean imageInDiskCache = false;

        // check if image in the diskLruCache
        if (diskCache != null) {
            DiskLruCache.Snapshot snapshot = null;
            try {
                // The entry and its state are read under the context lock, the same lock
                // getSnapshotStatus uses.
                synchronized (context) {
                    try {
                        snapshot = diskCache.get(diskCacheKey);
                    } catch (IOException ioe) {
                        // treated as a cache miss
                    }
                    if (snapshot != null) {
                        imageInDiskCache = true;
                        try {
                            state = snapshot.getString(1);
                        } catch (IOException ioe) {
                            // state stays unknown
                        }
                    }
                }
            } finally {
                if (snapshot != null) {
                    snapshot.close();
                }
            }
        }

        if (imageInDiskCache) {

            if (Log.logLevel <= 2) {
                new StringBuilder("Disk LRU cache hit. State: ")
                        .append("o".equals(state) ? "ok " : "loading ")
                        .append(diskCacheKey);
            }

            // An entry with any state other than "o" is neither decoded nor fetched again. The
            // fetch branch below also requires a miss, so this call does nothing more for it.
            if ("o".equals(state)) {
                Bitmap bitmap = null;
                InputStream stream = null;

                try {
                    stream = openDiskStream(diskCacheKey);
                    bitmap = imageLoader.decodeBitmap(stream, readOptions);
                } catch (RuntimeException re) {
                    // handled below as a missing bitmap
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException ioe) {
                        // ignored
                    }
                }

                // An entry that fails to decode is removed. No fetch starts in this call because
                // imageInDiskCache is already true; a later call finds the key missing and fetches
                // it.
                if (bitmap == null) {
                    try {
                        diskCache.remove(diskCacheKey);
                    } catch (IOException ioe) {
                        // ignored
                    }
                } else {
                    // deliverBitmap also puts the bitmap into the memory cache
                    deliverBitmap(memCacheKey, bitmap, listener, uri, readOptions, stream);
                }
            }
        }

        // A fetch starts only on a disk miss for a key not already listed as loading.
        if (!imageInDiskCache && !loadingKeys.contains(diskCacheKey)) {

            // NetworkLoadCompletionListener removes the key again when the load finishes, whatever
            // its outcome.
            loadingKeys.add(diskCacheKey);

            DiskLruCache.Editor editor = null;
            OutputStream stream = null;

            if (diskCache != null) {
                try {
                    // Writes a placeholder entry whose state is "l", so getSnapshotStatus and this
                    // method treat the key as loading.
                    editor = diskCache.edit(diskCacheKey);
                    if (editor != null) {
                        stream = editor.newOutputStream(0);
                        editor.set(1, "l");
                    }
                } catch (IOException ioe) {
                    // the image is loaded anyway
                } finally {
                    // The editor is committed even after an IO failure, and an
                    // IllegalStateException from commit is ignored as well.
                    if (editor != null) {
                        try {
                            editor.commit();
                        } catch (IOException ioe) {
                            // ignored
                        } catch (IllegalStateException ise) {
                            // ignored
                        }
                    }
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ioe) {
                            // ignored
                        }
                    }
                }
            }

            // The fetch runs even without a disk cache or when no placeholder was written.
            // Completion goes to NetworkLoadCompletionListener along with both keys.
            imageLoader.loadAsync(uri, subUriStrings,
                    new NetworkLoadCompletionListener(this, diskCacheKey, readOptions, memCacheKey, uri, listener), readOptions);
        }
    }

    void notifyDiskCacheLoaded(Uri uri, IImageCacheLoader$ILoadListenerGeneric listener, Bitmap bitmap, ImageLoadOptions options) {
        // Only ILoadListener4 listeners with a non-empty URI are told. A null bitmap is reported
        // as error 1; otherwise the bitmap is wrapped without being cached. The call runs on the
        // current thread and is not posted to the main handler.
        if (!Util.isEmpty(uri) && listener != null && listener instanceof IImageCacheLoader$ILoadListener4) {
            if (bitmap == null) {
                ((IImageCacheLoader$ILoadListener4) listener).onLoadFailed(uri, 1);
            } else {
                DrawableCache$DrawableCacheItem item = memCache.wrapBitmap(context, bitmap);
                ((IImageCacheLoader$ILoadListener4) listener).onLoadedWithOptions(item.drawable, uri, options);
            }
        }
    }

    @Override
    public final Future loadImages(IImageCacheLoader$ILoadListenerGeneric listener, String[] overlayUriStrings,
            ImageLoadOptions options, ImageLoadOptions imageOptions,
            Uri... uris) {
        // options must not be null, because its mod options build the key. Only the first four
        // URIs are used; for example, six URIs are cut to four, and the merge then tiles four.
        Future future = null;
        if (!Util.isEmpty(uris)) {
            final int maxImages = 4;
            if (uris.length > maxImages) {
                uris = Arrays.copyOfRange(uris, 0, maxImages);
            }
            // This hashcode is used as an identifier for the orb image
            String memCacheKey = cacheKeyGenerator.generateMemoryCacheKey(uris[0], options.getModOptions()) + Arrays.toString(uris).hashCode();
            // The key is the first URI's memory key followed by the hash of the list's text, so
            // the same URIs in the same order share one cached combined image.
            DrawableCache$DrawableCacheItem item = getMemCacheItem(memCacheKey, options);
            if (item != null && item.state == 0) {
                // A finished cached image is posted to the main thread whatever the notify option
                // is, and no future is returned.
                mainHandler.post(new CachedCombinedImageNotifier(this, listener, options, item));
            } else {
                // Start D/Ls for all the images
                final Future[] futures = new Future[uris.length];
                // Each part gets its own future on the disk reader pool, with imageOptions and no
                // listener. The merge future then waits on all of them.
                for (int i = 0; i < uris.length; i++) {
                    futures[i] = DrawableFutureTask.obtainFuture(
                        new CombinedImagePartCallback(this, i, uris[i], imageOptions, null),
                        uris[i],
                        null,
                        diskReaderExecutor,
                        imageOptions);
                }

                // Combine
                final int overlayNumber = -1;
                // The URI carries the combined key as its path under the app's package name and
                // identifies the merge result to the listener.
                final Uri statefulUri = new Uri.Builder().scheme("yahoo_orb").authority(context.getPackageName()).appendPath(memCacheKey).build();
                future = DrawableFutureTask.obtainFuture(
                    new CombinedImageMergeCallback(this, options, uris, futures, overlayNumber, memCacheKey, statefulUri),
                    statefulUri,
                    listener,
                    diskReaderExecutor,
                    options);
            }
        }
        return future;
    }
}
