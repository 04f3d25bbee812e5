package com.dratemex.mobile.client.android.player;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * PreCacheDataSource sets the key to the dataspec if the latter has none, the key will be set to the
 * "vid" query parameter of the uri, so the resource is indexed on that key.
 *
 * This class support caching based on the file extension hence ".mp4" must be provided in the uri
 * otherwise a VideoCacheManager will not be able to manage that resource hence use the upstream dataSource.
 */
public class PreCachedDataSource implements DataSource {
    /**
     * video cache manager is optional hence the null check.
     */
    private final VideoCacheManager cacheManager;
    private final DataSource upstreamSource;
    /**
     * Chosen anew on each open(); null until the first open, so close, getUri and read before open
     * throw NullPointerException.
     */
    private DataSource currentSource;

    public PreCachedDataSource(DataSource upstreamSource, VideoCacheManager cacheManager) {
        this.cacheManager = cacheManager;
        this.upstreamSource = upstreamSource;
    }

    /**
     * Only reaches a source chosen by an earlier open(); a listener added before the first open is
     * dropped, and one added later is not carried over to the next source.
     */
    @Override
    public void addTransferListener(TransferListener transferListener) {
        if (currentSource != null) {
            currentSource.addTransferListener(transferListener);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Without a uri, pass it through to the upstream unchanged
        if ((dataSpec == null) || (dataSpec.uri == null)) {
            currentSource = upstreamSource;
            return currentSource.open(dataSpec);
        }
        // the log messages below are built but never emitted
        new StringBuilder().append("Open ").append(dataSpec.uri.toString());

        // extract the uuid and verify is not null
        String uuid = dataSpec.uri.getQueryParameter("vid");
        // Without a "vid" query parameter there is no cache key, so the request goes upstream
        // untouched.
        if (uuid == null) {
            // can not handle the caching it will be handed by the upstream
            new StringBuilder()
                    .append("--> Open unknown uuid from upstream '").append(dataSpec.toString()).append("'");
            currentSource = upstreamSource;
            return currentSource.open(dataSpec);
        }
        // only .mp4 files can be cached
        if ((dataSpec.uri.getLastPathSegment() == null)
                ||(!dataSpec.uri.getLastPathSegment().endsWith(".mp4"))) {
            new StringBuilder()
                    .append("--> Open an unsupported video format file from upstream '").append(dataSpec.toString()).append("'");
            currentSource = upstreamSource;
            return currentSource.open(dataSpec);
        }
        // Requires a cache manager that reports it is managing this uuid; otherwise falls to the
        // plain upstream branch.
        if (cacheManager != null && (cacheManager == null || cacheManager.isManaging(uuid))) {
            new StringBuilder()
                    .append("--> Open and caching uuid '").append(uuid).append("' from upstream '").append(dataSpec.toString()).append("'");
            DataSource dataSource = cacheManager.createCachingDataSource(uuid, upstreamSource);
            if (dataSource == null) {
                new StringBuilder()
                        .append("--> Failed to get the dataSource from the VideoCacheManager, fallback to the upstream dataSource for uuid '")
                        .append(uuid).append("' dataspec '").append(dataSpec.toString()).append("'");
                currentSource = upstreamSource;
                return currentSource.open(dataSpec);
            }
            currentSource = dataSource;
            // Rebuilds the spec only to supply the key; every other field is copied as is. A spec
            // carrying a non-empty key keeps it, so uuid is the key only when none was given.
            dataSpec = new DataSpec(
                    dataSpec.uri,
                    dataSpec.httpBody,
                    dataSpec.absoluteStreamPosition,
                    dataSpec.position,
                    dataSpec.length,
                    // only set the key if is missing so it is indexed on the cache
                    ((dataSpec.key == null) || (dataSpec.key.isEmpty()) ? uuid : dataSpec.key),
                    dataSpec.flags);
        } else {
            new StringBuilder()
                    .append("--> Open un-managed uuid '").append(uuid).append("' from upstream '").append(dataSpec.toString()).append("'");
            currentSource = upstreamSource;
        }
        return currentSource.open(dataSpec);
    }

    @Override
    public void close() throws IOException {
        // Closes whichever source the last open() picked.
        currentSource.close();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Always empty, even when the upstream source has headers.
        return Collections.emptyMap();
    }

    @Override
    public Uri getUri() {
        return currentSource.getUri();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return currentSource.read(buffer, offset, readLength);
    }

}
