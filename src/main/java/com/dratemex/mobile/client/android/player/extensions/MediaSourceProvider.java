/*
 * Builds an ExoPlayer MediaSource from a Source, choosing DASH, HLS or progressive loading from
 * the content type inferred from the streaming URL. It first collects a stream-URL-to-manifest map
 * from every source item and reads Lightray data when the source carries it. For DASH and HLS, the
 * map, the Lightray data, the tag and the headers go to the data source factory provider.
 * Progressive streams use the provider's cached factory instead. Each created source gets the
 * shared event handler and listener only when both were supplied.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.net.Uri;
import android.os.Handler;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightraySource;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSourceProvider {

    private final DataSourceFactoryProvider dataSourceFactoryProvider;
    /**
     * May be null; addEventListener then attaches nothing.
     */
    private final Handler handler;
    private final MediaSourceEventListener eventListener;
    private final Object tag;

    public MediaSourceProvider(final DataSourceFactoryProvider dataSourceFactoryProvider,
                               final Handler handler,
                               final MediaSourceEventListener eventListener,
                               final Object tag) {
        this.dataSourceFactoryProvider = dataSourceFactoryProvider;
        this.handler = handler;
        this.eventListener = eventListener;
        this.tag = tag;
    }

    private HlsMediaSource createHlsMediaSource(final Source source, DataSource.Factory factory, final Uri streamUrl) {
        DefaultLoadErrorHandlingPolicy defaultLoadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        DefaultHlsPlaylistParserFactory defaultHlsPlaylistParserFactory = new DefaultHlsPlaylistParserFactory();
        DefaultHlsDataSourceFactory defaultHlsDataSourceFactory = new DefaultHlsDataSourceFactory(factory);
        // The source's manifest reaches the playlist loads through the data source factory's
        // stream-to-manifest map. The parser factory and error policy objects are shared.
        return new HlsMediaSource.Factory(defaultHlsDataSourceFactory)
                .setLoadErrorHandlingPolicy(defaultLoadErrorHandlingPolicy)
                .setPlaylistParserFactory(defaultHlsPlaylistParserFactory)
                .createMediaSource(MediaItem.fromUri(streamUrl));
    }

    public MediaSource createMediaSource(final Source source) {
        // Convenience overload that passes an empty header map.
        return createMediaSource(source, new HashMap<String, String>());
    }

    public MediaSource createMediaSource(final Source source, final Map<String, String> headers) {
        MediaSource mediaSource;
        // May be null or empty, in which case the manifest map stays empty.
        List<SourceItem> sourceItemList = source.getSourceItemList();
        // Only a LightraySource supplies Lightray data; any other source passes null to the
        // factory provider.
        LightrayData lightrayData = source instanceof LightraySource ?
                ((LightraySource) source).getLightrayData() : null;

        // On duplicate stream URLs the later put wins: if two items both list URL u, the manifest
        // of the second item is kept.
        HashMap<String, String> streamUrlToManifestMap = new HashMap<>();
        if (sourceItemList != null && !sourceItemList.isEmpty()) {
            for (SourceItem sourceItem : sourceItemList) {
                if (sourceItem.getStreams() != null && !sourceItem.getStreams().isEmpty()) {
                    // Unchecked cast: getStreams is treated as a raw list of Stream.
                    for (Stream stream : (List<Stream>) sourceItem.getStreams()) {
                        streamUrlToManifestMap.put(stream.getStreamUrl(), stream.getManifest());
                    }
                }
            }
        }

        // Type inference follows the URL's extension, so a path ending in .mpd gives DASH, .m3u8
        // gives HLS, and a plain file such as .mp4 falls to TYPE_OTHER.
        final Uri streamUrl = Uri.parse(source.getStreamingUrl());
        switch (Util.inferContentType(streamUrl)) {
            case C.TYPE_DASH:
                DataSource.Factory dashDataSourceFactory = dataSourceFactoryProvider.provide(streamUrlToManifestMap, lightrayData, tag, headers);
                // The same factory serves both manifest and chunk loads, so both see the manifest
                // map and headers.
                mediaSource = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dashDataSourceFactory),
                        dashDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(streamUrl));
                addEventListener(mediaSource);
                break;
            case C.TYPE_HLS:
                DataSource.Factory hlsDataSourceFactory = dataSourceFactoryProvider.provide(streamUrlToManifestMap, lightrayData, tag, headers);
                mediaSource = createHlsMediaSource(source, hlsDataSourceFactory, streamUrl);
                addEventListener(mediaSource);
                break;
            case C.TYPE_OTHER:
                // The progressive path ignores the manifest map, Lightray data, tag and headers.
                DataSource.Factory cachedDataSourceFactory = dataSourceFactoryProvider.provideCachedFactory();
                mediaSource = new ProgressiveMediaSource.Factory(
                        cachedDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(streamUrl));
                addEventListener(mediaSource);
                break;
            default:
                // Reached by any type not handled above, for example a Smooth Streaming .ism URL.
                throw new IllegalStateException("Unsupported type: " + streamUrl.toString());
        }
        return mediaSource;
    }

    // Listens only when both a handler and a listener were given.
    private void addEventListener(final MediaSource mediaSource) {
        if (handler != null && eventListener != null) {
            mediaSource.addEventListener(handler, eventListener);
        }
    }

}
