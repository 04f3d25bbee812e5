package com.dratemex.mobile.client.android.player.extensions;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ErrorStateDrmSession;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.drm.UnsupportedMediaCrypto;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;
import java.util.UUID;

/**
 * Defers creating the DefaultDrmSessionManager, and with it FrameworkMediaDrm, until the player
 * first asks for a session or for the crypto type of a format. Its DRM events reach the player
 * through the event dispatcher of each acquire, that is through the player's analytics.
 */
public class LazyDefaultDrmSessionManager implements DrmSessionManager {
    private final UUID uuid;
    private final boolean multiSession;
    private final Map<String, String> keyRequestProperties;
    private final boolean playClearSamples;
    private final int retryCount;
    private final HttpDataSource.Factory httpDataSourceFactory;
    private final String licenseUrl;
    /**
     * Null until the first acquire or crypto-type call. It stays null if the scheme is unsupported,
     * and then the release methods do nothing.
     */
    private DefaultDrmSessionManager drmSessionManager = null;

    public LazyDefaultDrmSessionManager(final UUID uuid,
                                        final boolean multiSession,
                                        final int retryCount,
                                        final boolean playClearSamples,
                                        final String licenseUrl,
                                        final HttpDataSource.Factory httpDataSourceFactory,
                                        final Map<String, String> keyRequestProperties) {

        this.uuid = uuid;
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
     * Runs on every acquire or crypto-type call while the field is null, so an unsupported scheme
     * repeats the newInstance attempt each time.
     */
    private void createSessionManager() {
        try {
            FrameworkMediaDrm mediaDrm = FrameworkMediaDrm.newInstance(uuid);
            drmSessionManager =
                    new DefaultDrmSessionManager.Builder()
                            .setUuidAndExoMediaDrmProvider(uuid,
                                    new ExoMediaDrm.AppManagedProvider(mediaDrm))
                            .setMultiSession(multiSession)
                            .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(retryCount))
                            .setPlayClearSamplesWithoutKeys(playClearSamples)
                            .build(createMediaDrmCallback());
            drmSessionManager.prepare();
            mediaDrm.release();
        } catch (UnsupportedDrmException e) {
            // drmSessionManager stays null when the DRM scheme is unsupported
        }
    }

    @Nullable
    @Override
    public DrmSession acquireSession(Looper looper, @Nullable DrmSessionEventListener.EventDispatcher eventDispatcher,
                                     Format format) {
        if (drmSessionManager == null) {
            createSessionManager();
        }
        if (drmSessionManager == null) {
            return format.drmInitData == null ? null : new ErrorStateDrmSession(
                    new DrmSession.DrmSessionException(
                            new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)));
        }
        return drmSessionManager.acquireSession(looper, eventDispatcher, format);
    }

    @Nullable
    @Override
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(Format format) {
        if (drmSessionManager == null) {
            createSessionManager();
        }
        if (drmSessionManager == null) {
            return format.drmInitData != null ? UnsupportedMediaCrypto.class : null;
        }
        return drmSessionManager.getExoMediaCryptoType(format);
    }

    /**
     * Releases the sessions with the session manager; the next acquire prepares it again.
     */
    public void releaseAllSessions() {
        if (drmSessionManager != null) {
            drmSessionManager.release();
            drmSessionManager = null;
        }
    }
}
