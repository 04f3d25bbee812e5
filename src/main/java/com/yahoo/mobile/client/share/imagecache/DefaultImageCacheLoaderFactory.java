/*
 * Builds one shared image cache loader the first time it is asked, and returns that same object on
 * every later call. Under a single class-wide lock it does several setup steps in order. It
 * initializes bitmap decoding, creates the network connector and tries to open a disk LRU cache.
 * It then wires the disk cache, cipher tools and key generator into an image loader, and that
 * loader into the final cache loader together with an in-memory drawable cache. If opening the
 * disk cache throws a package lookup or I/O exception, the loader is still built, with a null disk
 * cache.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.libs.imagecache.R;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.crypto.CipherTools;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskCacheConfig;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskLruCache;
import com.yahoo.mobile.client.share.imagecache.diskcache.IDiskLruCache;
import com.yahoo.mobile.client.share.imagecache.loader.ImageLoader;
import com.yahoo.mobile.client.share.imagecache.memcache.DrawableCache;
import com.yahoo.mobile.client.share.imagecache.util.CacheKeyGenerator;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;
import com.yahoo.mobile.client.share.network.HttpConnector;

import java.io.File;
import java.io.IOException;

/**
 * Default factory generates the instance of IImageCacheLoader, which is singleton.
 */
public class DefaultImageCacheLoaderFactory implements IImageCacheLoaderFactory {

    /**
     * Set once under the lock and never reset, so a context passed on a later call has no effect
     * on the loader returned.
     */
    private static IImageCacheLoader instance = null;
    private static final Object lock = DefaultImageCacheLoaderFactory.class;

    @Override
    public final IImageCacheLoader getImageCacheLoader(Context context) {
        // Holding the lock across both the null check and the construction keeps two threads from
        // each building a loader.
        synchronized (lock) {

            if (instance != null) {
                return instance;
            }

            // The application context is used from here on, so the singleton does not keep the
            // caller's possibly short-lived context alive.
            Context appContext = context.getApplicationContext();
            BitmapFactory.init(appContext);

            DefaultNetworkApi defaultNetworkApi = new DefaultNetworkApi(appContext);
            HttpConnector httpConnector = new HttpConnector(appContext, defaultNetworkApi);

            IDiskLruCache diskLruCache = null;
            boolean useCipher = false;
            DiskCacheConfig diskCacheConfig = null;
            try {
                Resources resources = appContext.getResources();
                boolean useEncrypt = isEncryptedDiskCacheEnabled(resources);

                // The cipher path needs both the ENABLE_CIPHER resource and the encrypted-cache
                // setting. When both are true the cache goes under the external files directory,
                // otherwise under a private app directory.
                useCipher = context.getResources()
                        .getBoolean(R.bool.ENABLE_CIPHER)
                        && useEncrypt;
                diskCacheConfig = new DiskCacheConfig(useEncrypt, context);

                File dir = useCipher ?
                           new File(appContext.getExternalFilesDir(null) + File.separator
                                   + DiskCacheConfig.getDirectoryName(context)) :
                           appContext.getDir(DiskCacheConfig.getDirectoryName(context), Context.MODE_PRIVATE);

                // The installed versionCode, the constant 2 and the configured cache size are
                // passed to DiskLruCache.open. If the package lookup fails, no disk cache is
                // opened.
                PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);

                diskLruCache = DiskLruCache.open(dir, pInfo.versionCode, 2,
                                              resources.getInteger(R.integer.config_diskCacheSize));
            } catch (PackageManager.NameNotFoundException nnfe) {
                // Continue without a disk cache.
            } catch (IOException ioe) {
                // The disk cache could not be created; continue without it.
                int logLevel = Log.logLevel;
            }

            CipherTools cipherTools = new CipherTools(context);

            CacheKeyGenerator cacheKeyGenerator = new CacheKeyGenerator();

            ImageLoader imageLoader = new ImageLoader(appContext,
                    diskCacheConfig, httpConnector, diskLruCache, cipherTools, cacheKeyGenerator);

            DrawableCache memCache = new DrawableCache(appContext);

            instance = new ImageCacheLoader(appContext, diskCacheConfig,
                    imageLoader, memCache, diskLruCache, cipherTools, cacheKeyGenerator);

            return instance;
        }
    }

    /**
     * Reads the encrypted-disk-cache flag from resources and falls back to true if reading it
     * throws anything.
     */
    private static boolean isEncryptedDiskCacheEnabled(Resources resources) {
        boolean useEncrypt = true;
        try {
            useEncrypt = resources.getBoolean(R.bool.config_useEncryptedDiskCache);
        } catch (Throwable ignore) {
            int logLevel = Log.logLevel;
        }

        return useEncrypt;
    }
}
