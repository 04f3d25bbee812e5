/*
 * Collects ad-request settings into a VRMContext built around a response JSON string. Each setter
 * builds a fresh VRMContext that copies every field of the current one except the one it changes,
 * stores it in this builder and returns the same builder, so calls chain and a later call for the
 * same field wins. obtain() then checks that the required fields were supplied and hands back the
 * current context. The builder never writes into an existing context object, only swaps which one
 * it holds.
 */
package com.quatador.o2.android.vrmsdk.dto;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public class VRMContextBuilder {
    /**
     * Always holds a complete context; setters replace this reference instead of changing fields,
     * so a context already returned by obtain() keeps the values it had.
     */
    @NonNull
    private VRMContext context;
    /**
     * The constructor already fills in STAGE, so the environment value alone can't show obtain()
     * whether a caller chose it; this flag records that. It is set by atEnvironment and also by
     * withSpaceId.
     */
    private boolean environmentSet;

    /**
     * Package-private, so instances are created from within this package. packageName, idfa and
     * playerVersion start empty, which obtain() treats as unset. The other fields get working
     * defaults: STAGE, ad tracking limited, autoplay and debug off, soft timeout 500 ms, hard
     * timeout 2500 ms, ad search 10000 ms and 5 VAST redirects.
     */
    VRMContextBuilder(@NonNull String vrmResponseJson) {
        context = new VRMContext(vrmResponseJson, "", "793604935", "", "", VRMContext.Environment.STAGE, true, false, false, 500L, 2500L, 10000L, 5);
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder atEnvironment(@NonNull VRMContext.Environment environment) {
        // Marked even when the caller passes STAGE, the constructor's default, so obtain() accepts
        // an explicitly chosen STAGE.
        environmentSet = true;

        context = new VRMContext(context.vrmResponseJson, context.packageName, context.spaceId, context.idfa, context.playerVersion,
                environment, context.isAdTrackingLimited, context.isAutoplayEnabled, context.isDebugEnabled, context.softTimeoutMs,
                context.hardTimeoutMs, context.maxAdSearchTimeMs, context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContext obtain() {
        // Checks run in this order and only the first failure is thrown. For example, after only
        // withIdfa("a") and withPackageName("p"), the message is "playerVersion is not set".
        // spaceId and the numeric limits are not checked, so their defaults pass through.
        if (context.idfa.isEmpty()) throw new IllegalStateException("idfa is not set");
        if (context.packageName.isEmpty()) throw new IllegalStateException("packageName is not set");
        if (context.playerVersion.isEmpty()) throw new IllegalStateException("playerVersion is not set");
        if (!environmentSet) throw new IllegalStateException("environment is not set");
        // Returns the context currently held. Later setter calls replace the builder's reference
        // and leave this returned instance as it is.
        return context;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withAutoplaySetTo(boolean isAutoplayEnabled) {
        // Only the autoplay flag changes; every other field is copied from the current context.
        context = new VRMContext(context.vrmResponseJson, context.packageName, context.spaceId, context.idfa, context.playerVersion,
                context.environment, context.isAdTrackingLimited, isAutoplayEnabled, context.isDebugEnabled, context.softTimeoutMs,
                context.hardTimeoutMs, context.maxAdSearchTimeMs, context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withEnabledDebug() {
        // Debug can only be switched on; no setter here turns it back off.
        context = new VRMContext(context.vrmResponseJson, context.packageName, context.spaceId, context.idfa, context.playerVersion,
                context.environment, context.isAdTrackingLimited, context.isAutoplayEnabled, true, context.softTimeoutMs,
                context.hardTimeoutMs, context.maxAdSearchTimeMs, context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withHardTimeoutMs(long timeoutMs) {
        // Stored as given, with no check for sign or against the soft timeout.
        context = new VRMContext(context.vrmResponseJson, context.packageName, context.spaceId, context.idfa, context.playerVersion,
                context.environment, context.isAdTrackingLimited, context.isAutoplayEnabled, context.isDebugEnabled, context.softTimeoutMs,
                timeoutMs, context.maxAdSearchTimeMs, context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withIdfa(@NonNull String idfa) {
        // Passing an empty string leaves idfa counted as unset, so obtain() will still throw for
        // it.
        context = new VRMContext(context.vrmResponseJson, context.packageName, context.spaceId, idfa, context.playerVersion,
                context.environment, context.isAdTrackingLimited, context.isAutoplayEnabled, context.isDebugEnabled, context.softTimeoutMs,
                context.hardTimeoutMs, context.maxAdSearchTimeMs, context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withLimitAdTrackingSetTo(boolean isAdTrackingLimited) {
        context = new VRMContext(context.vrmResponseJson, context.packageName, context.spaceId, context.idfa, context.playerVersion,
                context.environment, isAdTrackingLimited, context.isAutoplayEnabled, context.isDebugEnabled, context.softTimeoutMs,
                context.hardTimeoutMs, context.maxAdSearchTimeMs, context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withMaxVastRedirects(int count) {
        // No range check; the count is stored as given, including zero or negative values.
        context = new VRMContext(context.vrmResponseJson, context.packageName, context.spaceId, context.idfa, context.playerVersion,
                context.environment, context.isAdTrackingLimited, context.isAutoplayEnabled, context.isDebugEnabled, context.softTimeoutMs,
                context.hardTimeoutMs, context.maxAdSearchTimeMs, count);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withPackageName(@NonNull String packageName) {
        // An empty packageName is still treated as unset by obtain().
        context = new VRMContext(context.vrmResponseJson, packageName, context.spaceId, context.idfa, context.playerVersion,
                context.environment, context.isAdTrackingLimited, context.isAutoplayEnabled, context.isDebugEnabled, context.softTimeoutMs,
                context.hardTimeoutMs, context.maxAdSearchTimeMs, context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withPlayerVersion(@NonNull String version) {
        // An empty version is still treated as unset by obtain().
        context = new VRMContext(context.vrmResponseJson, context.packageName, context.spaceId, context.idfa, version,
                context.environment, context.isAdTrackingLimited, context.isAutoplayEnabled, context.isDebugEnabled, context.softTimeoutMs,
                context.hardTimeoutMs, context.maxAdSearchTimeMs, context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withSoftTimeoutMs(long timeoutMs) {
        // Stored as given; nothing compares it with the hard timeout.
        context = new VRMContext(context.vrmResponseJson, context.packageName, context.spaceId, context.idfa, context.playerVersion,
                context.environment, context.isAdTrackingLimited, context.isAutoplayEnabled, context.isDebugEnabled, timeoutMs,
                context.hardTimeoutMs, context.maxAdSearchTimeMs, context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withSpaceId(@NonNull String spaceId) {
        // This also marks the environment as chosen. After this call obtain() no longer requires
        // atEnvironment and accepts the current environment, which is STAGE unless it was changed.
        environmentSet = true;

        context = new VRMContext(context.vrmResponseJson, context.packageName, spaceId, context.idfa, context.playerVersion,
                context.environment, context.isAdTrackingLimited, context.isAutoplayEnabled, context.isDebugEnabled, context.softTimeoutMs,
                context.hardTimeoutMs, context.maxAdSearchTimeMs, context.maxVastRedirects);
        return this;
    }
}
