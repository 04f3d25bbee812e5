/*
 * Runs an ad lookup off the main thread and hands the resulting SapiBreak to a Callback, racing it
 * against a timeout posted on the given Handler. onPreExecute posts a timeout runnable delayed by
 * timeoutFactor times the configured ad timeout, and either that runnable (which asks
 * handleTimeout for a fallback and cancels the task) or onPostExecute calls the callback. Each of
 * those paths removes the pending runnable or nulls the callback. Subclasses supply
 * tryDoInBackground, and any exception it throws fires the timeout path at once. The OkHttpClient
 * starts with 10 s connect and 30 s read timeouts and is replaced by the shared SapiOkHttp client
 * when one exists.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

abstract public class AdInfoAsyncTask extends AsyncTask<Object, Void, SapiBreak>{
    protected final String mClipId;
    protected SapiMediaItem mMediaItem;
    protected OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private Handler handler;
    private Callback callback;

    protected boolean isLive;


    public interface Callback {
        void onAdInfoReceived(SapiMediaItem item, SapiBreak sapiBreak);
    }
    /**
     * Multiplier on the configured ad timeout; with factor 2 and a configured 3000, postDelayed
     * waits 6000 ms before the timeout runnable runs.
     */
    protected int timeoutFactor = 1;
    private Runnable timeoutRunnable;

    /**
     * Fallback break passed to the callback when the timeout fires or tryDoInBackground throws;
     * null here unless a subclass overrides it.
     */
    protected SapiBreak handleTimeout() {
        return null;
    }

    public AdInfoAsyncTask(@NonNull SapiMediaItem item, @NonNull Handler handler, @NonNull Callback callback) {
        mMediaItem = item;

        this.handler = handler;
        this.callback = callback;
        mClipId = mMediaItem.getMediaItemIdentifier().getId();
        isLive = mMediaItem.getType()=="liveEvent";

        // prefer the shared client when one is available
        if (SapiOkHttp.getInstance() != null && SapiOkHttp.getInstance().getClient() != null)
            client = SapiOkHttp.getInstance().getClient();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Drops any pending timeout and the callback, so a cancelled task delivers nothing
        // further.
        handler.removeCallbacks(timeoutRunnable);
        callback = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                SapiBreak sapiBreak = handleTimeout();
                // Cancelling keeps onPostExecute from delivering a late result as well;
                // onCancelled then clears the callback.
                cancel(true);
                if (callback != null) callback.onAdInfoReceived(mMediaItem, sapiBreak);
            }
        };
        handler.postDelayed(timeoutRunnable, timeoutFactor * SapiMediaItemProviderConfig.getInstance().getAdTimeOut());
    }

    @Override
    protected SapiBreak doInBackground(Object... params) {

            try {
                return tryDoInBackground(params);
            } catch (Exception e) {
                // On failure the timeout is fired at once on the handler's thread instead of
                // waiting, so the callback still receives handleTimeout's result.
                handler.removeCallbacks(this.timeoutRunnable);
                handler.post(timeoutRunnable);
                return null;
            }
    }

    abstract SapiBreak tryDoInBackground(Object... params);

    @Override
    protected void onPostExecute(SapiBreak sapiBreak) {
        super.onPostExecute(sapiBreak);
        // The timeout must not fire after the result has arrived, or the callback would run a
        // second time.
        handler.removeCallbacks(this.timeoutRunnable);

        if (callback != null) callback.onAdInfoReceived(mMediaItem, sapiBreak);
        // deliver the result only once
        callback = null;
    }
}
