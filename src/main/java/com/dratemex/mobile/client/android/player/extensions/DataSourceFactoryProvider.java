/*
 * Builds ExoPlayer data source factory chains over an OkHttp-based HTTP factory. provide makes an
 * uncached chain with per-call local responses, request headers and optional Lightray parameters.
 * provideCachedFactory puts a disk cache in front of HTTP and uses the Lightray parameters given
 * at construction. Both chains wrap their HTTP layer in PreCachedDataSourceFactory with the
 * VideoCacheManager, then in DefaultDataSourceFactory, which also serves non-HTTP URIs such as
 * local files.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.player.PreCachedDataSourceFactory;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.yahoo.android.exoplayer2.upstream.YDataSourceListener;
import com.yahoo.android.exoplayer2.upstream.YOkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

public class DataSourceFactoryProvider {

    private final Context context;
    private final Call.Factory callFactory;
    private final YDataSourceListener dataSourceListener;
    private final String userAgent;
    private final LightrayParams lightrayParams;
    private final TransferListener transferListener;
    private final VideoCacheManager videoCacheManager;
    /**
     * Static so all instances share one SimpleCache over the one cache directory. SimpleCache
     * locks its folder, so a second instance over the same directory would fail.
     */
    private static SimpleCache sharedCache;

    public DataSourceFactoryProvider(Call.Factory callFactory,
                                     Context context,
                                     TransferListener transferListener,
                                     YDataSourceListener dataSourceListener,
                                     VideoCacheManager videoCacheManager,
                                     int cacheSize,
                                     String userAgent,
                                     LightrayParams lightrayParams) {
        this.callFactory = callFactory;
        this.context = context;
        this.transferListener = transferListener;
        this.dataSourceListener = dataSourceListener;
        this.videoCacheManager = videoCacheManager;
        this.userAgent = userAgent;
        this.lightrayParams = lightrayParams;
        // Only the first constructor call creates the cache, so the cacheSize passed to any later
        // instance has no effect.
        if (sharedCache == null) {
            // getDir resolves and creates a directory in the app's private storage. The
            // application context is used so the cache does not hold onto the caller's context.
            File dir = context.getApplicationContext().getDir("video_cache", Context.MODE_PRIVATE);
            // Once the cache holds more than cacheSize bytes, the least recently used content is
            // evicted first.
            sharedCache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(cacheSize));
        }
    }

    public DataSource.Factory provide(Map<String, String> localCapResponses, LightrayData lightrayData, Object lightraySdk, Map<String, String> requestHeaders) {
        // This local value shadows the field. It is built only when both data and SDK are non-null
        // and is otherwise null. If lightrayData is non-null, lightraySdk must be a LightraySdk,
        // or the cast throws ClassCastException.
        LightrayParams lightrayParams = lightrayData != null && lightraySdk != null
                ? new LightrayParams((LightraySdk) lightraySdk, lightrayData.getServer(), lightrayData.getParameters())
                : null;
        YOkHttpDataSourceFactory httpDataSourceFactory = new YOkHttpDataSourceFactory(callFactory, userAgent, transferListener, null, localCapResponses, dataSourceListener, lightrayParams, requestHeaders);
        return new DefaultDataSourceFactory(context, transferListener, new PreCachedDataSourceFactory(context, httpDataSourceFactory, videoCacheManager));
    }

    public DataSource.Factory provideCachedFactory() {
        // The cached path passes no local responses and no request headers, and uses the
        // constructor's lightrayParams.
        YOkHttpDataSourceFactory upstreamFactory = new YOkHttpDataSourceFactory(callFactory, userAgent, transferListener, null, null, dataSourceListener, lightrayParams, null);
        // Reads are served from sharedCache first. Misses are fetched through upstreamFactory and
        // written into the cache.
        CacheDataSourceFactory httpDataSourceFactory = new CacheDataSourceFactory(sharedCache, upstreamFactory);
        return new DefaultDataSourceFactory(context, transferListener, new PreCachedDataSourceFactory(context, httpDataSourceFactory, videoCacheManager));
    }
}
