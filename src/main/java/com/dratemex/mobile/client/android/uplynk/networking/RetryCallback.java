/*
 * A Retrofit callback that re-runs its request when a response comes back with a retryable status,
 * and otherwise hands the response to handleResponse. The request is supplied as a Runnable
 * through setRunnable and started with execute, and each retry calls that Runnable again.
 * retryCount never resets, so one instance should serve a single request.
 */
package com.dratemex.mobile.client.android.uplynk.networking;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetryCallback<ResultType> implements Callback<ResultType> {
    private static final int[] retryStatusCodes = new int[]{503, 504};
    private Runnable runnable;
    private int retryCount = 0;

    /**
     * A retry is counted only when it is granted. With the default limit of 3, four 503 responses
     * give three retries, and the fourth response reaches handleResponse. Failures that produce no
     * response go to onFailure and are not retried here.
     */
    private boolean shouldRetry(final int statusCode) {
        if (retryCount < getMaxRetries()) {
            for (final int retryCode : getRetryStatusCodes()) {
                if (statusCode == retryCode) {
                    retryCount++;
                    return true;
                }
            }
        }
        return false;
    }

    public void execute() {
        if (runnable != null) {
            runnable.run();
        }
    }

    protected int getMaxRetries() {
        return 3;
    }

    protected int[] getRetryStatusCodes() {
        return retryStatusCodes;
    }

    protected abstract void handleResponse(Response<ResultType> response);

    @Override
    public void onResponse(final Call<ResultType> call, final Response<ResultType> response) {
        if (shouldRetry(response.code())) {
            retry();
        } else {
            // Clearing the runnable turns any later execute into a no-op once the result is
            // settled.
            runnable = null;
            handleResponse(response);
        }
    }

    protected void retry() {
        execute();
    }

    public void setRunnable(final Runnable runnable) {
        this.runnable = runnable;
    }

}
