package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages video caching across player instances.
 */

public class VideoCacheManager {

    /**
     * Name of the private SharedPreferences file that records which cache keys are managed.
     * Renaming it orphans every key recorded under the old name.
     */
    @VisibleForTesting
    public static final String CACHE_FILENAME = "com.yahoo.videosdk.cache.dat";

    /**
     * Marks the cache as one which can be created in VideoCacheManger via a cache configuration.
     */
    public abstract static class CacheConfiguration {
        /**
         * Implement this with a factory that can create a particular type of cache.
         */
        public abstract static class Factory<T extends CacheConfiguration> {
            /**
             * Returns the type of cache created by this factory.
             * Caches are identified by the supported trackType returned by this method.
             * 
             * @return String identifier representing the type
             */
            public abstract String getCacheConfigurationType();

            /**
             * Given a parameter string, creates and returns a new cache.
             * If the given string is insufficient also returns null, generally with a logging
             * warning.
             * 
             * @param param string which represents a cache
             * @return a new instance of the class
             */
            @Nullable
            public abstract T newInstance(String param);
        }

        /**
         * Wraps the baseDataSource given with a CacheDataSource.
         * Should return null if the cache with the given cacheKey can not be configured from the
         * param returned by {@link #exportAsString()}.
         *
         * @param cacheKey identifier that maps the cache in storage
         * @param baseDataSource to wrap around
         * @return wrapped datasource or null if failed to produce
         */
        public abstract DataSource createCachingDataSource(String cacheKey, DataSource baseDataSource);

        /**
         * Returns string parameters from cache.
         *
         * @return string representing the cache
         */
        public abstract String exportAsString();

        /**
         * Attaches the cache configuration to a videoCacheManager. Override if additional processes
         * are required.
         *
         * @param context   Context to use
         * @param videoCacheManager VideoCacheManager to attach to
         */
        public abstract void attach(Context context, VideoCacheManager videoCacheManager);

        /**
         * Returns the trackType of the cache.
         * Used by {@link VideoCacheManager} to identify this cache.
         * 
         * @return a string which identifies the trackType of cache
         */
        public abstract String getCacheConfigurationType();
    }

    /**
     * Keyed by the factory's configuration type. Registering a second factory with the same type
     * replaces the first.
     */
    private final Map<String, CacheConfiguration.Factory> cacheFactories = new HashMap<>();
    /**
     * In-memory cache of configurations rebuilt from preferences, keyed by cache key. It lives
     * only as long as this manager.
     */
    private final Map<String, CacheConfiguration> cacheConfigurations = new HashMap<>();
    @NonNull
    private final Context context;

    private File cacheDir;
    /**
     * Default total cache size is 50 MiB (50 * 1024 * 1024 = 52428800 bytes), with 1 MiB blocks.
     */
    private int defaultCacheSize = (50 * 1024 * 1024);
    private int defaultCacheBlockSize = (1024 * 1024);
    private final SharedPreferences preferences;

    /**
     * Creates a cache manager for a given context.
     *
     * @param context to manager for
     */
    public VideoCacheManager(@NonNull Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(CACHE_FILENAME, Context.MODE_PRIVATE);
        // Runs during construction so the default directory exists and the default factory is
        // registered before any manage or lookup call.
        setDefaultCacheConfiguration("videos", defaultCacheSize, defaultCacheBlockSize);
    }

    /**
     * Attempts to create a caching data source from a dataSource and cacheKey.
     * Will succeed if videoCaches are tracked by keyString and initialized.
     *
     * @param cacheKey key of the cache to read and write from
     * @param baseDataSource data source to draw data from
     * @return caching data source which wraps the base data source or null if operation failed
     */
    @Nullable
    public DataSource createCachingDataSource(String cacheKey, DataSource baseDataSource) {
        // return null if given cacheKey is not managed
        final boolean isCached = isManaging(cacheKey);
        if (!isCached) {
            return null;
        }

        // create new data source and return it if it is not a known cache source
        if (!cacheConfigurations.containsKey(cacheKey)) {
            // Each managed key stores two preferences entries: the key itself holds the exported
            // parameters, and "type_" plus the key holds the factory type.
            String cacheType = preferences.getString("type_" + cacheKey, null);
            String param = preferences.getString(cacheKey, null);

            // return null if keyString is not associated to a videoCache
            // necessary data is not stored
            if (cacheType == null || param == null) {
                return null;
            }

            // return null if creation of new cache fails
            CacheConfiguration.Factory factory = cacheFactories.get(cacheType);
            if (factory == null) {
                return null;
            }
            CacheConfiguration cacheConfiguration = factory.newInstance(param);
            if (cacheConfiguration == null) {
                return null;
            }
            // Memoised so the stored parameters are parsed only once per key for this manager.
            cacheConfigurations.put(cacheKey, cacheConfiguration);
        }

        // Can still return null if the configuration cannot build a data source for this key.
        return cacheConfigurations.get(cacheKey).createCachingDataSource(cacheKey, baseDataSource);
    }

    /**
     * Manages the source with the given cacheKey via the default cache configuration.
     *
     * @param cacheKey key in the file identifying the default data source to return
     */
    public void manage(@NonNull String cacheKey) {
        manage(cacheKey, getDefaultCacheConfiguration());
    }

    /**
     * Sets the default cache configuration with a given directory name and cache sizes.
     *
     * @param cacheName file to store the cache in
     * @param cacheSize byte size of the cache
     * @param cacheBlockSize size of a block in the cache
     */
    public void setDefaultCacheConfiguration(@NonNull String cacheName, int cacheSize, int cacheBlockSize) {
        // The directory lives under the app's cache dir. mkdir's result is ignored, so an already
        // existing directory is reused.
        this.cacheDir = new File(context.getCacheDir(), cacheName);
        this.cacheDir.mkdir();
        defaultCacheSize = cacheSize;
        defaultCacheBlockSize = cacheBlockSize;
        // Re-registers the default factory on every call. The map keeps a single entry per type.
        addSupportedCacheConfiguration(new DefaultCacheConfiguration.Factory());
    }

    /**
     * Gets the default for this VideoCacheManager.
     *
     * @return default DefaultCacheConfiguration for this VideoCacheManager
     */
    @NonNull
    public DefaultCacheConfiguration getDefaultCacheConfiguration() {
        // Returns a new object on each call, capturing the directory and sizes that are current at
        // that moment.
        return new DefaultCacheConfiguration(cacheDir, defaultCacheSize, defaultCacheBlockSize);
    }

    /**
     * Stores the cacheConfiguration under given key in the passed preferences.
     * See {@link VideoCacheManager#CACHE_FILENAME} for the name of the stored file.
     *
     * @param cacheKey         key to reference the videoCache stored in the file
     * @param cacheConfiguration cacheConfiguration to export to the preferences
     */
    public void manage(@NonNull String cacheKey, @NonNull CacheConfiguration cacheConfiguration) {
        // The first configuration stored for a key wins. Later calls for the same key are ignored,
        // even with a different configuration.
        if (isManaging(cacheKey) || cacheConfiguration == null) {
            return;
        }

        // apply writes asynchronously. isManaging sees the key at once because the in-memory
        // preferences are updated immediately.
        preferences.edit()
                .putString(cacheKey, cacheConfiguration.exportAsString())
                .putString("type_" + cacheKey, cacheConfiguration.getCacheConfigurationType())
                .apply();
    }

    /**
     * Adds support for a particular type of cache by storing its factory by the string representing
     * its trackType.
     *
     * @param factory used to create the supported cache
     */
    public void addSupportedCacheConfiguration(@NonNull CacheConfiguration.Factory factory) {
        cacheFactories.put(factory.getCacheConfigurationType(), factory);
    }

    /**
     * Returns if a cache with a given string identifier is managed.
     *
     * @param cacheKey identifier of the a potential managed videoCache
     * @return whether cache with this keyword is in storage, and thus managed
     */
    public boolean isManaging(String cacheKey) {
        // Checks only the parameter entry, not the "type_" entry or whether a factory for that
        // type is registered.
        return preferences.contains(cacheKey);
    }
}
