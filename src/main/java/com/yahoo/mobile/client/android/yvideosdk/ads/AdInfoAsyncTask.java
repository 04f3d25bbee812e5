/*
 * Background task that fetches ad info for one media item and reports it through a Callback,
 * racing the fetch against a timeout. Subclasses supply doInBackground and may override
 * handleTimeout to build a fallback response. onPreExecute schedules the timeout on the supplied
 * Handler. If the timeout fires first, the task is cancelled and the callback gets the
 * handleTimeout result. If the fetch finishes first, onPostExecute removes the timeout and hands
 * the fetched result to the callback.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;

public abstract class AdInfoAsyncTask extends AsyncTask<Object, Void, VideoAdCallResponseContainer> {

    /**
     * By default the timeout fallback is null, so the callback receives a null container unless a
     * subclass overrides this.
     */
    protected VideoAdCallResponseContainer handleTimeout() {
        return null;
    }

    private static final String TAG = AdInfoAsyncTask.class.getSimpleName();
    private static final int DEFAULT_AD_CALL_TIMEOUT_FACTOR = 1;
    protected final String mClipId;
    protected boolean isLive;
    protected VideoAdCallMetadata mVideoAdCallMetadata;
    protected int timeoutFactor = 1;
    protected YVideoAdsUtil mVideoAdUtil;
    private Callback mCallback;
    private SapiMediaItem mMediaItem;
    private Handler mTimeoutHandler;
    private Runnable timeoutRunnable;

    public interface Callback {
        void onAdInfoReceived(SapiMediaItem sapiMediaItem, VideoAdCallResponseContainer videoAdCallResponseContainer);
    }

    /**
     * AsyncTask calls this instead of onPostExecute once the task is cancelled, so the pending
     * timeout has to be removed here as well.
     */
    protected void onCancelled() {
        super.onCancelled();
        this.mTimeoutHandler.removeCallbacks(this.timeoutRunnable);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Reports the timeout result and cancels the task if it does not finish in time.
        this.timeoutRunnable = new Runnable() {
            public void run() {
                VideoAdCallResponseContainer response = AdInfoAsyncTask.this.handleTimeout();
                AdInfoAsyncTask.this.cancel(true);
                if (AdInfoAsyncTask.this.mCallback != null) {
                    AdInfoAsyncTask.this.mCallback.onAdInfoReceived(AdInfoAsyncTask.this.mMediaItem, response);
                }
            }
        };
        // postDelayed reads the delay in milliseconds, and the cast makes the multiplication use
        // long arithmetic; for example, a timeout of 3000 with factor 1 waits 3000 ms.
        this.mTimeoutHandler.postDelayed(this.timeoutRunnable, this.mVideoAdUtil.getAdTimeout() * ((long) this.timeoutFactor));
    }

    public AdInfoAsyncTask(YVideoAdsUtil videoAdUtil, SapiMediaItem mediaItem, Handler timeoutHandler, Callback callback, @NonNull VideoAdCallMetadata videoAdCallMetadata) {
        this.mVideoAdUtil = videoAdUtil;
        this.mMediaItem = mediaItem;
        this.mTimeoutHandler = timeoutHandler;
        this.mCallback = callback;
        // The metadata is rebuilt from the argument, so the clip and LMS ids set below go on this
        // task's own instance and not on the caller's object.
        this.mVideoAdCallMetadata = new VideoAdCallMetadata(videoAdCallMetadata);
        this.mVideoAdCallMetadata.setLmsId(mediaItem.getLmsId());
        this.mVideoAdCallMetadata.setClipId(mediaItem.getId());
        this.mClipId = mediaItem.getMediaItemIdentifier().getId();
        // Only that exact type string marks the item as live; a null type gives false.
        this.isLive = "liveEvent".equals(mediaItem.getType());
    }

    protected void onPostExecute(VideoAdCallResponseContainer videoAdCallResponseContainer) {
        super.onPostExecute(videoAdCallResponseContainer);
        this.mTimeoutHandler.removeCallbacks(this.timeoutRunnable);
        if (this.mCallback != null) {
            this.mCallback.onAdInfoReceived(this.mMediaItem, videoAdCallResponseContainer);
        }
    }
}
