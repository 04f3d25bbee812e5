package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.player.SimpleVDMSPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;
import java.util.UUID;

/**
 * Defers creating the DefaultDrmSessionManager, and with it FrameworkMediaDrm, until the player
 * first asks for a session or whether one can be acquired.
 */
public class LazyDefaultDrmSessionManager<T extends ExoMediaCrypto> implements DrmSessionManager<T> {
    private final UUID uuid;
    private final boolean multiSession;
    private final Map<String, String> keyRequestProperties;
    private final boolean playClearSamples;
    private final int retryCount;
    private final HttpDataSource.Factory httpDataSourceFactory;
    private final SimpleVDMSPlayer player;
    private final Handler handler;
    private final String licenseUrl;
    /**
     * Null until the first acquire or canAcquire call. It stays null if the scheme is unsupported,
     * and then the release methods do nothing.
     */
    private DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;

    public LazyDefaultDrmSessionManager(final UUID uuid,
                                        final Handler handler,
                                        final SimpleVDMSPlayer player,
                                        final boolean multiSession,
                                        final int retryCount,
                                        final boolean playClearSamples,
                                        final String licenseUrl,
                                        final HttpDataSource.Factory httpDataSourceFactory,
                                        final Map<String, String> keyRequestProperties) {

        this.uuid = uuid;
        this.handler = handler;
        this.player = player;
        this.multiSession = multiSession;
        this.retryCount = retryCount;
        this.playClearSamples = playClearSamples;
        this.licenseUrl = licenseUrl;
        this.httpDataSourceFactory = httpDataSourceFactory;
        this.keyRequestProperties = keyRequestProperties;
    }

    @NonNull
    private HttpMediaDrmCallback createMediaDrmCallback() {
        // A null map means no extra key request properties; otherwise every entry is set on the
        // callback.
        HttpMediaDrmCallback mediaDrmCallback =
                new HttpMediaDrmCallback(licenseUrl, httpDataSourceFactory);
        if (keyRequestProperties != null) {
            for (Map.Entry<String, String> keyValuePair : keyRequestProperties.entrySet()) {
                mediaDrmCallback.setKeyRequestProperty(keyValuePair.getKey(), keyValuePair.getValue());
            }
        }
        return mediaDrmCallback;
    }

    /**
     * Runs on every acquire or canAcquire call while the field is null, so an unsupported scheme
     * repeats the newInstance attempt each time.
     */
    private void createSessionManager() {
        try {
            drmSessionManager =
                    new DefaultDrmSessionManager<>(
                            uuid,
                            FrameworkMediaDrm.newInstance(uuid),
                            createMediaDrmCallback(),
                            null,
                            handler,
                            player,
                            multiSession,
                            retryCount,
                            playClearSamples);
        } catch (UnsupportedDrmException e) {
            // drmSessionManager stays null when the DRM scheme is unsupported
        }
    }

    @Override
    public DrmSession acquireSession(Looper looper, DrmInitData drmInitData) {
        if (drmSessionManager == null) {
            createSessionManager();
        }
        return drmSessionManager.acquireSession(looper, drmInitData);
    }

    @Override
    public boolean canAcquireSession(DrmInitData drmInitData) {
        if (drmSessionManager == null) {
            createSessionManager();
        }
        return drmSessionManager.canAcquireSession(drmInitData);
    }

    @Override
    public void releaseAllSessions() {
        if (drmSessionManager != null) {
            drmSessionManager.releaseAllSessions();
        }
    }

    @Override
    public void releaseSession(DrmSession drmSession) {
        if (drmSessionManager != null) {
            drmSessionManager.releaseSession(drmSession);
        }
    }
}
