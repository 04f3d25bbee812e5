/*
 * Cache configuration backed by ExoPlayer's SimpleCache with least-recently-used eviction, which
 * can be written to a '#'-separated string and rebuilt from it by the nested Factory. One
 * SimpleCache is shared by every instance in the process; it is created lazily on the first
 * data-source request with the directory and size limit of whichever instance asks first, and
 * later instances reuse it whatever their own settings.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * A default implementation of {@link VideoCacheManager.CacheConfiguration} that
 * wraps ExoPlayer's default implementations of {@link SimpleCache} & {@link CacheDataSource}.
 */
public class DefaultCacheConfiguration extends VideoCacheManager.CacheConfiguration {

    /**
     * Process-wide cache, read and written only under the class lock in getOrCreateCache.
     */
    private static SimpleCache sharedCache;

    private final File cacheDirectory;
    private final int maxCacheBytes;
    /**
     * Only carried through exportAsString and the Factory.
     */
    private final int variant;

    private VideoCacheManager cacheManager;
    private Context context;

    public DefaultCacheConfiguration(final File cacheDirectory, final int maxCacheBytes, final int variant) {
        this.cacheDirectory = cacheDirectory;
        this.maxCacheBytes = maxCacheBytes;
        this.variant = variant;
    }

    // create the cache on demand
    @VisibleForTesting
    @NonNull
    synchronized SimpleCache getOrCreateCache() {
        // The class lock is needed because the cache is static; the method's own synchronized
        // locks only this instance, so two instances could otherwise both see null and each build
        // a cache over one directory.
        synchronized (DefaultCacheConfiguration.class) {
            if (sharedCache == null) {
                // The limit is an int, so it stays below 2 GiB; once the cached total exceeds it,
                // the least recently used content is evicted.
                LeastRecentlyUsedCacheEvictor lruCache = new LeastRecentlyUsedCacheEvictor(maxCacheBytes);
                sharedCache = new SimpleCache(cacheDirectory, lruCache);
            }

            return sharedCache;
        }
    }

    @Override
    public void attach(final Context context, final VideoCacheManager cacheManager) {
        this.context = context;
        this.cacheManager = cacheManager;
    }

    @Override
    @NonNull
    public DataSource createCachingDataSource(final String cacheKey, final DataSource uncachedDataSource) {
        // Flags of 0 request no special CacheDataSource behaviour; reads go through the shared
        // cache and fall back to the uncached source.
        return new CacheDataSource(getOrCreateCache(), uncachedDataSource, 0);
    }

    @Override
    @NonNull
    public String exportAsString() {
        // For example, directory /data/cache/video, 1048576 bytes and variant 2 give
        // DefaultCacheConfiguration#/data/cache/video#1048576#2, which newInstance splits back
        // into these four parts.
        return getCacheConfigurationType() + "#" +
                cacheDirectory.getPath() + "#" +
                maxCacheBytes + "#" +
                variant;
    }

    @NonNull
    @Override
    public String getCacheConfigurationType() {
        return DefaultCacheConfiguration.class.getSimpleName();
    }

    public static class Factory extends VideoCacheManager.CacheConfiguration.Factory<DefaultCacheConfiguration> {

        @Nullable
        @Override
        public DefaultCacheConfiguration newInstance(@NonNull final String string) {
            if (!TextUtils.isEmpty(string)) {
                // Index 0 is the type name and indices 1 to 3 are directory, size and variant; a
                // string with fewer parts throws ArrayIndexOutOfBoundsException, and a non-numeric
                // size or variant throws NumberFormatException.
                final String[] parts = string.split("#");

                // A string exported by a different configuration type fails this check and yields
                // null.
                if (parts[0].equals(getCacheConfigurationType())) {
                    File cacheDirectory = new File(parts[1]);
                    int maxCacheBytes = Integer.parseInt(parts[2]);
                    int variant = Integer.parseInt(parts[3]);

                    return new DefaultCacheConfiguration(cacheDirectory, maxCacheBytes, variant);
                }
            }

            // Reached for an empty string or a non-matching type prefix.
            return null;
        }

        @NonNull
        @Override
        public String getCacheConfigurationType() {
            return DefaultCacheConfiguration.class.getSimpleName();
        }
    }
}
