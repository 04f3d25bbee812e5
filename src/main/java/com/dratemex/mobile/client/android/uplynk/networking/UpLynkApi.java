/*
 * Wraps the UpLynk HTTP endpoints in Retrofit and exposes the play, ping and asset info requests
 * as bolts Tasks. Each of these creates a TaskCompletionSource, enqueues a call whose callback
 * completes it, and returns the task at once. Transport failures and non-success status codes
 * surface on the task as UpLynkDataFetchException, and for pings an empty body does too. Asset
 * info requests retry through RetryCallback, while ad hits are sent without reporting back. The
 * play request shares lastPlayRequestTime with PlayCallback to record how long the fetch took.
 */
package com.dratemex.mobile.client.android.uplynk.networking;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratemex.mobile.client.android.uplynk.exception.UpLynkDataFetchException;
import com.dratemex.mobile.client.android.uplynk.model.AdPing;
import com.dratemex.mobile.client.android.uplynk.model.AdPingData;
import com.dratemex.mobile.client.android.uplynk.model.AssetInfo;
import com.dratemex.mobile.client.android.uplynk.model.UpLynkPlay;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class UpLynkApi {

    private static final String TAG = UpLynkApi.class.getSimpleName();
    private UpLynkEndpoints endpoints;
    /**
     * Holds the start time of the pending play request in epoch ms, or -1 when there is none. It
     * is set in getUpLynkPlay and cleared by PlayCallback after each response.
     */
    private long lastPlayRequestTime = -1;

    public UpLynkApi() {
        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        final Gson gson = new GsonBuilder()
                .create();

        // Every endpoint is given a full URL or an absolute path template, so this base URL only
        // fills the slot that Retrofit requires.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.uplynk.com")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClientBuilder.build())
                .build();
        endpoints = retrofit.create(UpLynkEndpoints.class);
    }

    private String buildPingUrl(@NonNull final AdPingData pingData) {
        // Any positive time before seek selects the seek event and adds ft, while zero or a
        // negative value sends start. Example: prefix P, session S, time 12 and time before seek 4
        // give P/session/ping/S.json?v=3&ev=seek&pt=12&ft=4. With a time before seek of 0 the URL
        // ends in ev=start&pt=12.
        final boolean isSeek = pingData.getTimeBeforeSeek() > 0;
        return pingData.getPrefix()
                .concat("/session/ping/")
                .concat(pingData.getSessionId())
                .concat(".json?v=3&ev=")
                .concat(isSeek ? "seek" : "start")
                .concat("&pt=")
                .concat(String.valueOf(pingData.getTimeS()))
                .concat(isSeek ? "&ft=" : "")
                .concat(isSeek ? String.valueOf(pingData.getTimeBeforeSeek()) : "");
    }

    @NonNull
    public static String getErrorContents(final Response response) {
        // Produces a suffix that callers append directly to their messages, which is why it starts
        // with a colon. Example: a 404 with message Not Found and body x gives :404:Not Found:x,
        // and a successful response gives OK.
        if (response.isSuccessful()) {
            return "OK";
        }
        final ResponseBody body = response.errorBody();
        final String errorMsg;
        if (body == null) {
            errorMsg = "no_error";
        } else {
            String content;
            try {
                // Reads the whole error body, which consumes it. A read failure is reported as N/A
                // rather than thrown.
                content = body.string();
            } catch (final IOException e) {
                content = "N/A";
            }
            errorMsg = content;
        }
        return ":" + response.code() + ":" + response.message() + ":" + errorMsg;
    }

    /**
     * Returns as soon as the POST is enqueued. AdHitCallback settles the task, and the
     * continuation consumes it on the background executor.
     */
    public void doQuickUrlHit(@NonNull final String url) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        endpoints
                .sendAdHit(url)
                .enqueue(new AdHitCallback(source));
        source
                .getTask()
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(final Task<Void> task) throws Exception {
                        // The outcome of the hit is not reported to the caller.
                        if (task.isFaulted()) {
                            task.getError();
                        }
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR);
    }

    public void doQuickUrlHits(@NonNull final List<String> urls) {
        // Each URL gets its own independent request, so one failure does not stop the others.
        for (final String url : urls) {
            doQuickUrlHit(url);
        }
    }

    /**
     * Fetches the asset info for the asset referenced by the given play URL.
     *
     * @param playUrl play URL whose fifth path segment is the asset ID.
     * @param pbs value sent as the pbs query parameter.
     */
    public Task<AssetInfo> fetchAssetInfo(final String playUrl, final String pbs) {
        final TaskCompletionSource<AssetInfo> source = new TaskCompletionSource<>();
        final VideoFrameDataCallback callback = new VideoFrameDataCallback(source);
        final String[] parts = playUrl.split("/");

        // The asset ID is expected at index 4 of the split play URL.
        if (parts.length < 5) {
            source.setError(new UpLynkDataFetchException("Unexpected Play URL Format: unable to parse asset ID."));
        } else {
            // Retries re-run this Runnable, which enqueues a fresh call with the same callback so
            // its retry count carries over.
            callback.setRunnable(new Runnable() {
                @Override
                public void run() {
                    endpoints.getVideoFrame(parts[4], pbs).enqueue(callback);
                }
            });
            callback.execute();
        }

        return source.getTask();
    }

    public Task<AdPing> fetchPingAds(@NonNull final AdPingData pingData) {
        final TaskCompletionSource<AdPing> source = new TaskCompletionSource<>();
        // The URL is built now from pingData's current values, so later changes to pingData do not
        // affect this request.
        final Call<AdPing> upLynkPlayCall = endpoints.getAdPing(buildPingUrl(pingData));
        upLynkPlayCall.enqueue(new AdCallback(source));
        return source.getTask();
    }

    public Task<UpLynkPlay> getUpLynkPlay(final String prePlayUrl) {
        final TaskCompletionSource<UpLynkPlay> source = new TaskCompletionSource<>();
        Runnable performPlayLookup = new Runnable() {
            @Override
            public void run() {
                // The time is stamped just before enqueueing so that PlayCallback can measure the
                // fetch.
                lastPlayRequestTime = System.currentTimeMillis();
                endpoints.getPlayData(prePlayUrl).enqueue(new PlayCallback(source));
            }
        };
        performPlayLookup.run();

        return source.getTask();
    }

    public interface UpLynkEndpoints {
        @POST
        Call<Void> sendAdHit(@Url String url);

        @GET
        Call<AdPing> getAdPing(@Url String url);

        /**
         * These headers tell any HTTP cache not to serve a stored copy, so the play data is
         * fetched from the server each time.
         */
        @GET
        @Headers({
                "Cache-control: public, max-age=0, no-cache, no-store, must-revalidate",
                "Pragma: no-cache"
        })
        Call<UpLynkPlay> getPlayData(@Url String url);

        /**
         * The absolute URL here replaces the base URL. The asset ID fills the path, and pbs
         * becomes a query parameter.
         */
        @GET("https://content.uplynk.com/player/assetinfo/{assetId}.json")
        Call<AssetInfo> getVideoFrame(@Path("assetId") String assetId, @Query("pbs") String pbs);
    }

    /**
     * Static because it needs no outer state. It settles the hit task with null on any 2xx status
     * and with an error otherwise.
     */
    public static class AdHitCallback implements Callback<Void> {
        private final TaskCompletionSource<Void> source;

        public AdHitCallback(final TaskCompletionSource<Void> source) {
            this.source = source;
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response.isSuccessful()) {
                source.setResult(null);
            } else {
                source.setError(new UpLynkDataFetchException("Failed to complete ad beacon."
                        + getErrorContents(response)));
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            source.setError(new UpLynkDataFetchException(t));
        }
    }

    private class AdCallback implements Callback<AdPing> {
        private final TaskCompletionSource<AdPing> source;

        public AdCallback(final TaskCompletionSource<AdPing> source) {
            this.source = source;
        }

        @Override
        public void onResponse(Call<AdPing> call, Response<AdPing> response) {
            final AdPing model = response.body();
            // An empty body counts as a failure even with a success status, so this task's result
            // is never null.
            if (response.isSuccessful() && model != null) {
                source.setResult(model);
            } else {
                source.setError(new UpLynkDataFetchException(
                        "Failed to get ping ad data. code: " + response.code()
                ));
            }
        }

        @Override
        public void onFailure(Call<AdPing> call, Throwable t) {
            source.setError(new UpLynkDataFetchException(t));
        }
    }

    /**
     * Only HTTP statuses go through the retry logic. handleResponse sees the final response, and a
     * successful one can still complete the task with a null body.
     */
    private class VideoFrameDataCallback extends RetryCallback<AssetInfo> {

        private TaskCompletionSource<AssetInfo> source;

        private VideoFrameDataCallback(TaskCompletionSource<AssetInfo> source) {
            this.source = source;
        }

        @Override
        public void handleResponse(Response<AssetInfo> response) {
            if (response.isSuccessful()) {
                source.setResult(response.body());
            } else {
                source.setError(new UpLynkDataFetchException("Failed to fetch AssetInfo" +
                        getErrorContents(response)));
            }
        }

        /**
         * Transport failures settle the task immediately, without any retry.
         */
        @Override
        public void onFailure(Call<AssetInfo> call, Throwable t) {
            source.setError(new UpLynkDataFetchException(t));
        }
    }

    /**
     * An inner class rather than a static one because it reads and resets the outer
     * lastPlayRequestTime.
     */
    private class PlayCallback implements Callback<UpLynkPlay> {
        final TaskCompletionSource<UpLynkPlay> source;

        public PlayCallback(final TaskCompletionSource<UpLynkPlay> source) {
            this.source = source;
        }

        @Override
        public void onResponse(Call<UpLynkPlay> call, Response<UpLynkPlay> response) {
            if (response.isSuccessful()) {
                UpLynkPlay upLynkPlay = response.body();
                if (lastPlayRequestTime != -1) {
                    // Records the elapsed time, in ms, from the stamp taken in getUpLynkPlay to
                    // this response.
                    upLynkPlay.setTimeTookToFetchPrePlay(System.currentTimeMillis() - lastPlayRequestTime);
                }
                source.setResult(upLynkPlay);
            } else {
                source.setError(new UpLynkDataFetchException("Failed to retrieve play data" +
                        getErrorContents(response)));
            }

            // Reset after both success and error responses so that a stale stamp is not reused.
            lastPlayRequestTime = -1;
        }

        @Override
        public void onFailure(Call<UpLynkPlay> call, Throwable t) {
            source.setError(new UpLynkDataFetchException(t));
        }
}
}
