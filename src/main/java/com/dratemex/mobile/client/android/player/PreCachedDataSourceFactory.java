package com.dratemex.mobile.client.android.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A Factory for the Precaching datasource that produces dataSource with the capability of been managed
 * (for caching purposes) by the provided VideoCacheManager.
 */
public class PreCachedDataSourceFactory implements DataSource.Factory {

    /**
     * Stored but not used when creating data sources.
     */
    private final Context context;
    /**
     * the factory to created upstream dataSource
     */
    private final DataSource.Factory upstreamFactory;
    /**
     * video cache manager is optional hence the null check.
     */
    private final VideoCacheManager cacheManager;

    public PreCachedDataSourceFactory(Context context, DataSource.Factory upstreamFactory, VideoCacheManager cacheManager) {
        this.context = context;
        this.upstreamFactory = upstreamFactory;
        this.cacheManager = cacheManager;
    }

    /**
     * Each call makes a fresh upstream source, so two PreCachedDataSource instances never share
     * one. A null cacheManager is passed on unchanged and makes every source read from upstream
     * only.
     */
    @Override
    public DataSource createDataSource() {
        return new PreCachedDataSource(upstreamFactory.createDataSource(), cacheManager);
    }
}
