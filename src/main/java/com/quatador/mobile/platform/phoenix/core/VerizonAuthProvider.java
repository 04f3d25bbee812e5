package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * Asks the mobile carrier for a token that identifies the subscriber, for sign-in by carrier.
 * This build carries no carrier identity service: no eligibility info is available and every
 * request ends with {@link VerizonAuthStatus#NOT_ELIGIBLE}.
 */
class VerizonAuthProvider {

    enum VerizonAuthStatus {
        SUCCESS,
        NOT_ELIGIBLE
    }

    interface VerizonAuthListener {
        void onIdentityResult(@Nullable VerizonIdentityResult response);

        void onErrorResult(@Nullable VerizonAuthStatus authStatus, @Nullable Throwable e);
    }

    static class VerizonIdentityResult {
        final String identifier;

        VerizonIdentityResult(String identifier) {
            this.identifier = identifier;
        }
    }

    static class VerizonIdentityResponse {
        private final VerizonAuthStatus status;
        @Nullable
        private final VerizonIdentityResult result;

        VerizonIdentityResponse(VerizonAuthStatus status, @Nullable VerizonIdentityResult result) {
            this.status = status;
            this.result = result;
        }

        VerizonAuthStatus getStatus() {
            return status;
        }

        @Nullable
        VerizonIdentityResult getResult() {
            return result;
        }
    }

    @Nullable
    private final VerizonAuthListener listener;
    @Nullable
    private final Handler handler;

    VerizonAuthProvider(Application application, @Nullable VerizonAuthListener listener) {
        this(application, listener, null);
    }

    VerizonAuthProvider(Application application, @Nullable VerizonAuthListener listener, @Nullable Looper looper) {
        this.listener = listener;
        this.handler = looper != null ? new Handler(looper) : null;
    }

    /** Eligibility of this device's subscription, or null when none can be determined. */
    @Nullable
    Object getEligibilityInfo() {
        return null;
    }

    /** Reports the outcome to the listener, on the looper given at construction. */
    void requestIdentity() {
        if (listener == null) {
            return;
        }
        Runnable report = () -> listener.onErrorResult(VerizonAuthStatus.NOT_ELIGIBLE, null);
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }

    VerizonIdentityResponse requestIdentitySync() {
        return new VerizonIdentityResponse(VerizonAuthStatus.NOT_ELIGIBLE, null);
    }
}
