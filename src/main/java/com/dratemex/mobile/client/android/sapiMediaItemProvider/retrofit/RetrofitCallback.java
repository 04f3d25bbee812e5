/*
 * Adapts Retrofit's Callback to package-private failure and response hooks, and makes onFailure
 * and onResponse final so every result passes through this routing. A response is dropped once a
 * failure has reported a cancelled call.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback<T> implements Callback<T> {

  private static final String TAG = "RetrofitCallback";

  abstract void failure(Call<T> call, Throwable t);

  abstract void response(Call<T> call, Response<T> response);
  private boolean cancelled;

  @Override
  public final void onFailure(Call<T> call, Throwable t) {
    cancelled = call.isCanceled();
    failure(call, t);
  }

  @Override
  public final void onResponse(Call<T> call, Response<T> response) {
    if (!cancelled) {
      response(call, response);
    }
  }
}
