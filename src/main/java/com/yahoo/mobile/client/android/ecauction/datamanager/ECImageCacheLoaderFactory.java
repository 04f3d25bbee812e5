/*
 * Builds the image cache loader once per factory instance, together with its network connector,
 * disk LRU cache, memory drawable cache, cipher tools and key generator.
 * getImageCacheLoaderInstance returns the stored loader without locking and otherwise falls back
 * to getImageCacheLoader, which checks the field again under a lock before building, so concurrent
 * first calls build only one loader. The image loader and the cache loader share one key generator
 * and one disk configuration, so both resolve the same keys.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.yahoo.mobile.client.crypto.CipherTools;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoaderFactory;
import com.yahoo.mobile.client.share.imagecache.ImageCacheLoader;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskCacheConfig;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskLruCache;
import com.yahoo.mobile.client.share.imagecache.diskcache.IDiskLruCache;
import com.yahoo.mobile.client.share.imagecache.loader.ImageLoader;
import com.yahoo.mobile.client.share.imagecache.memcache.DrawableCache;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;
import com.yahoo.mobile.client.share.network.HttpConnector;

import java.io.IOException;

public class ECImageCacheLoaderFactory implements IImageCacheLoaderFactory {
    private static final String TAG = "ECImageCacheLoaderFactory";

    /**
     * The lock is the class object, so every factory instance shares it, even though each instance
     * keeps its own mImageCacheLoader.
     */
    private static final Object INIT_LOCK = ECImageCacheLoaderFactory.class;


    private IImageCacheLoader mImageCacheLoader = null;

    /**
     * Returns the shared ImageCacheLoader, creating it on first use.
     * @param context context
     * @return an ImageCacheLoader instance
     */
    public IImageCacheLoader getImageCacheLoaderInstance(
            Context context) {
        IImageCacheLoader imageCacheLoader;
        if (mImageCacheLoader != null) {
            imageCacheLoader = mImageCacheLoader;
        } else {
            imageCacheLoader = getImageCacheLoader(context);
        }
        return imageCacheLoader;
    }

    public IImageCacheLoader getImageCacheLoader(
            Context context) {
        synchronized (INIT_LOCK) {
            IImageCacheLoader imageCacheLoader;
            if (mImageCacheLoader != null) {
                imageCacheLoader = mImageCacheLoader;
            } else {
                // Components get the application context rather than the caller's, except
                // CipherTools, which receives the context as passed in.
                Context applicationContext = context.getApplicationContext();
                DefaultNetworkApi networkApi = new DefaultNetworkApi(applicationContext);
                HttpConnector httpConnector = new HttpConnector(applicationContext, networkApi);
                IDiskLruCache diskLruCache = null;
                // If the package lookup or the cache creation throws, diskLruCache stays null and
                // construction carries on, so both loaders below receive a null disk cache.
                try {
                    Resources resources = applicationContext.getResources();
                    // getDir with mode 0 (Context.MODE_PRIVATE) gives an app-private directory,
                    // the installed version code is passed along, and the last argument is read
                    // from an integer resource.
                    diskLruCache = DiskLruCache.a(applicationContext.getDir(DiskCacheConfig.a(context), 0),
                            applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode,
                            2,
                            resources.getInteger(2131623952));
                } catch (PackageManager.NameNotFoundException ignored) {
                } catch (IOException ignored) {
                    int logLevel = Log.a;
                }
                CipherTools cipherTools = new CipherTools(context);

                ECCacheKeyGenerator cacheKeyGenerator = new ECCacheKeyGenerator();

                DiskCacheConfig diskCacheConfig = new DiskCacheConfig(applicationContext);

                ImageLoader imageLoader = new ImageLoader(applicationContext,
                        diskCacheConfig,
                        httpConnector,
                        diskLruCache,
                        cipherTools,
                        cacheKeyGenerator);

                DrawableCache memoryCache = new DrawableCache(applicationContext);

                // Initialize the CacheLoader
                mImageCacheLoader = new ImageCacheLoader(applicationContext,
                        diskCacheConfig,
                        imageLoader,
                        memoryCache,
                        diskLruCache,
                        cipherTools,
                        cacheKeyGenerator);
                imageCacheLoader = mImageCacheLoader;
            }
            return imageCacheLoader;
        }
    }

}
