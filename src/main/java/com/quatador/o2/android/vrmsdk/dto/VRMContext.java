/*
 * Immutable settings holder: every field is public final and is set only by the package-private
 * constructor, so instances can only be made from within this package.
 */
package com.quatador.o2.android.vrmsdk.dto;

import androidx.annotation.NonNull;

/**
 * Settings of an ad session: the ad server response to play from, who asks (package, space id,
 * advertising id, player version), the server environment and the session's limits.
 */
public final class VRMContext {
    public enum Environment {
        STAGE,
        PRODUCTION
    }

    /**
     * The ad server response as raw JSON text. It is stored as given, not parsed here.
     */
    @NonNull public final String vrmResponseJson;
    @NonNull public final String packageName;
    @NonNull public final String spaceId;
    @NonNull public final String idfa;
    @NonNull public final String playerVersion;
    @NonNull public final Environment environment;
    public final boolean isAdTrackingLimited;
    public final boolean isAutoplayEnabled;
    public final boolean isDebugEnabled;
    public final long softTimeoutMs;
    public final long hardTimeoutMs;
    public final long maxAdSearchTimeMs;
    public final int maxVastRedirects;

    VRMContext(@NonNull String vrmResponseJson, @NonNull String packageName, @NonNull String spaceId,
               @NonNull String idfa, @NonNull String playerVersion, @NonNull Environment environment,
               boolean isAdTrackingLimited, boolean isAutoplayEnabled, boolean isDebugEnabled,
               long softTimeoutMs, long hardTimeoutMs, long maxAdSearchTimeMs, int maxVastRedirects) {
        this.vrmResponseJson = vrmResponseJson;
        this.packageName = packageName;
        this.spaceId = spaceId;
        this.idfa = idfa;
        this.playerVersion = playerVersion;
        this.environment = environment;
        this.isAdTrackingLimited = isAdTrackingLimited;
        this.isAutoplayEnabled = isAutoplayEnabled;
        this.isDebugEnabled = isDebugEnabled;
        this.softTimeoutMs = softTimeoutMs;
        this.hardTimeoutMs = hardTimeoutMs;
        this.maxAdSearchTimeMs = maxAdSearchTimeMs;
        this.maxVastRedirects = maxVastRedirects;
    }
}
