/*
 * Tracks in-flight Retrofit calls so they can be cancelled together, and pairs each call with
 * optional loading-indicator hooks. A CallManager.Callback registers its call and shows loading
 * when it is constructed. It then unregisters the call and dismisses loading when Retrofit reports
 * a response or a failure. The shared call list is guarded by locking on the list itself, and
 * cancelAllCalls cancels and forgets every tracked call at once.
 */
package com.jalderio.android.httptask;

import androidx.annotation.Nullable;

import com.jalderio.android.utils.jaldeRioUtils;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Response;

public class CallManager {
    /**
     * Base Retrofit callback. Subclasses that override onResponse or onFailure must call super so
     * the call is untracked and loading is dismissed.
     */
    public static class Callback<T> implements retrofit2.Callback<T> {
        protected final Call call;
        private final CallManager callManager;
        private final OnHttpTaskLoadingCallback loadingCallback;

        public Callback(@Nullable CallManager callManager, @Nullable Call call, @Nullable OnHttpTaskLoadingCallback onHttpTaskLoadingCallback) {
            this.callManager = callManager;
            this.call = call;
            this.loadingCallback = onHttpTaskLoadingCallback;
            if (!(callManager == null || call == null)) {
                callManager.addCall(call);
            }
            if (onHttpTaskLoadingCallback != null) {
                // Loading starts when the callback is constructed, not when the call is enqueued.
                onHttpTaskLoadingCallback.onShowLoading(call);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable th) {
            if (!(this.callManager == null || call == null)) {
                this.callManager.removeCall(call);
            }
            if (this.loadingCallback != null) {
                this.loadingCallback.onDismissLoading(call);
            }
            // Security failures are escalated to the default uncaught exception handler
            if ((th instanceof GeneralSecurityException) || (th instanceof SSLException)) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
            }
            if (CallManager.logEnabled) {
                String message = call.request().toString() + " " + th.getMessage();
            }
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (this.callManager != null) {
                this.callManager.removeCall(call);
            }
            if (this.loadingCallback != null) {
                this.loadingCallback.onDismissLoading(call);
            }
        }
    }

    public interface OnHttpTaskLoadingCallback {
        void onDismissLoading(Call call);

        void onShowLoading(Call call);
    }

    private static final boolean logEnabled = HttpTaskLogger.ENABLED;
    private static final String logTag = jaldeRioUtils.getLogTag(CallManager.class.getSimpleName());
    /**
     * May hold the same call more than once, and each removeCall drops only one occurrence.
     */
    private final ArrayList<Call> calls = new ArrayList();

    boolean addCall(Call call) {
        boolean add;
        synchronized (this.calls) {
            add = this.calls.add(call);
        }
        return add;
    }

    public void cancelAllCalls() {
        synchronized (this.calls) {
            Iterator it = this.calls.iterator();
            while (it.hasNext()) {
                ((Call) it.next()).cancel();
            }
            // The list is cleared under the same lock, so the later callbacks of the cancelled
            // calls find nothing left to remove and removeCall returns false.
            this.calls.clear();
        }
    }

    public boolean hasCall(Call call) {
        return this.calls.contains(call);
    }

    public boolean removeCall(Call call) {
        boolean remove;
        synchronized (this.calls) {
            remove = this.calls.remove(call);
        }
        return remove;
    }
}
