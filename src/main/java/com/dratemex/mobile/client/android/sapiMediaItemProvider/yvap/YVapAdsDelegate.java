/*
 * Supplies ad breaks to the media item provider and relays ad playback events back to the ad SDK.
 * getAdBreak cancels any task in flight and starts a new PreRollVideoAdInfoAsyncTask. When that
 * task's callback fires, the break (possibly null) goes to the listener and the task's AdObject is
 * kept. Each notify method forwards to that AdObject and does nothing while none is stored, so
 * events sent before the first callback are dropped.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;

public class YVapAdsDelegate implements AdsDelegate<SapiMediaItem> {

    /**
     * Only the newest request is held; getAdBreak replaces it each time.
     */
    private PreRollVideoAdInfoAsyncTask adInfoTask;
    /**
     * Target of every notify method, set from the task only after the listener has been called.
     */
    private AdObject adObject;


    private void notifyAdError() {

        if(null != adObject)
            adObject.notifyAdError();
    }

    private void notifyDefaultError() {

        if(null != adObject)
            adObject.notifyDefaultError();
    }

    private void notifyNoAd() {

        if(null != adObject)
            adObject.notifyNoAd();
    }

    private void notifyThirdPartyNoAd() {

        if(null != adObject)
            adObject.notifyThirdPartyNoAd();
    }

    @Override
    public void cancel() {
        if (null != adInfoTask)
            adInfoTask.cancel(true);
    }

    public void notifyAdComplete( ) {

        if(null != adObject)
            adObject.notifyAdComplete();
    }

    /**
     * Maps the ad object's type to a failure report: "noad", "third_party_no_ad" and
     * "default_error" have their own calls, and every other type, "ad" included, is reported as an
     * ad error.
     */
    public void notifyAdNotStarted( ) {

        if(null != adObject) {
            // report the reason the ad did not start based on the ad type
            switch (adObject.getType()) {

                case "noad":
                    notifyNoAd();
                    break;
                case "third_party_no_ad":
                    notifyThirdPartyNoAd();
                    break;
                case "default_error":
                    notifyDefaultError();
                    break;
                default:
                    notifyAdError();
                    break;
            }
        }
    }

    public void notifyAdPause( ) {

        if(null != adObject)
            adObject.notifyAdPause();
    }

    public void notifyAdPlayBackError( ) {

        if(null != adObject)
            adObject.notifyAdPlayBackError();
    }

    public void notifyAdProgress(long time) {

        if(null != adObject)
            adObject.notifyAdProgress(time);
    }

    public void notifyAdResumed( ) {

        if(null != adObject)
            adObject.notifyAdResumed();
    }

    public void notifyAdStarted( ) {

        if(null != adObject)
            adObject.notifyAdStarted();
    }

    public void notifyAdUrlClicked( ) {

        if(null != adObject)
            adObject.notifyAdUrlClicked();

    }


    @Override
    public void getAdBreak(@NonNull SapiMediaItem mediaItem, @NonNull AdBreakResponseListener listener) {

        // The previous task is cancelled before its reference is overwritten, because adInfoTask
        // only ever points at the newest task.
        cancel();

        adInfoTask = new PreRollVideoAdInfoAsyncTask(mediaItem, new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(SapiMediaItem item, SapiBreak sapiBreak) {

                listener.onAdBreakAvailable(sapiBreak);
                // This runs after the listener, so during onAdBreakAvailable the notify methods
                // still act on the earlier ad object, or on none.
                adObject = adInfoTask.getAdObject();
            }
        });
        adInfoTask.execute();
    }
}
