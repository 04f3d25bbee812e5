package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts Retrofit's Callback so that a response is not handed on once a failure has reported the
 * call as cancelled.
 */
@Deprecated
public abstract class RetrofitCallback<T> implements Callback<T> {
    private static final String TAG = "RetrofitCallback";
    private boolean cancelled;

    @Override
    public final void onFailure(Call<T> call, Throwable throwable) {
        // Recorded on every failure, so a later onResponse on this same callback object is skipped
        // once a cancelled call has failed.
        cancelled = call.isCanceled();
        failure(call, throwable);
    }

    /**
     * Handles a failed call. Called for every failure, also for cancelled calls.
     *
     * @param call
     * @param throwable
     */
    abstract void failure(Call<T> call, Throwable throwable);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // Also skips responses for any later call that reuses this callback after a cancellation.
        if (!cancelled) {
            response(call, response);
        }
    }

    /**
     * Handles a response. Skipped once a failure has reported the call as cancelled.
     *  @param call
     * @param response
     */
    abstract void response(Call<T> call, Response<T> response);
}
