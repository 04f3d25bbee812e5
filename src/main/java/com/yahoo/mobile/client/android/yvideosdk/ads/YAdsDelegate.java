/*
 * Decides per experience whether ads may be requested and forwards each ad request to AdsService.
 * It keeps the returned AdInfoAsyncTask for each ad kind in its own field. Before a new request of
 * a kind starts, the previous task of that kind is cancelled, so each field tracks one task, and
 * destroy cancels all five. checkForAds is the entry point for an item: it either starts a
 * pre-roll request or reports success with no ad, and it also starts a live mid-roll request when
 * the item is a live event. isAdEnabled gates checkForAds and initAds, while the mid-roll, best
 * live mid-roll and cue methods are not gated here.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.AdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.VideoWithAdsCallback;
import com.yahoo.mobile.client.android.yvideosdk.component.VideoContainerScope;
import com.yahoo.mobile.client.android.yvideosdk.network.AdsService;

import javax.inject.Inject;
import javax.inject.Named;

@VideoContainerScope
public class YAdsDelegate implements AdsDelegate {

    /**
     * Each task field holds the latest task started for its ad kind and is never cleared
     * afterwards, so a cancel helper may be called on a task that has already finished.
     */
    private AdInfoAsyncTask preRollAdTask;
    private AdInfoAsyncTask midRollAdTask;
    private AdInfoAsyncTask liveMidRollAdTask;
    private AdInfoAsyncTask bestLiveMidRollAdTask;
    private AdInfoAsyncTask cueLiveMidRollVideoAdTask;
    private final FeatureManager featureManager;
    private final AdsService adsService;
    /**
     * Read only by isAdEnabled, where the value -456 turns ads off for every experience.
     */
    private final int yvapid;

    @Inject
    public YAdsDelegate(final FeatureManager featureManager,
                 final AdsService adsService,
                 @Named("yvapid") final int yvapid) {
        this.featureManager = featureManager;
        this.adsService = adsService;
        this.yvapid = yvapid;
    }

    /**
     * All five cancel helpers share this shape: do nothing while no task of that kind has been
     * started, otherwise call cancel with true.
     */
    private void cancelPreRollAdTask() {
        if (preRollAdTask != null) {
            preRollAdTask.cancel(true);
        }
    }

    private void cancelMidRollAdTask() {
        if (midRollAdTask != null) {
            midRollAdTask.cancel(true);
        }
    }

    private void cancelLiveMidRollAdTask() {
        if (liveMidRollAdTask != null) {
            liveMidRollAdTask.cancel(true);
        }
    }

    private void cancelBestLiveMidRollAdTask() {
        if (bestLiveMidRollAdTask != null) {
            bestLiveMidRollAdTask.cancel(true);
        }
    }

    private void cancelCueLiveMidRollVideoAdTask(){
        if(cueLiveMidRollVideoAdTask != null){
            cueLiveMidRollVideoAdTask.cancel(true);
        }
    }

    /**
     * A live ad needs three things: ads enabled for the experience, an item type of exactly
     * "liveEvent", and a positive mid-roll adopt duration. A zero or negative duration turns it
     * off.
     */
    private boolean checkIfLiveAd(final SapiMediaItem mediaItem, final String experienceName) {
        return (isAdEnabled(experienceName) &&
                "liveEvent".equals(mediaItem.getType()) &&
                mediaItem.getMidrollAdoptDur() > 0);
    }

    /**
     * Starts from enabled and turns off "feed-content" and "vertical-video". For "lightbox" and
     * "smarttop" it also requires the matching feature flag, and a null or any other name stays
     * enabled. Example: "lightbox" with isAdEnabledLightBox false gives false, and "other" with
     * yvapid 5 gives true. The yvapid test runs last, so it can only turn an enabled result off.
     */
    private boolean isAdEnabled(final String experienceName) {
        boolean adEnabled = true;

        if ("feed-content".equals(experienceName) || "vertical-video".equals(experienceName)) {
            adEnabled = false;
        }

        if ("lightbox".equals(experienceName)) {
            adEnabled = adEnabled && featureManager.isAdEnabledLightBox();
        }

        if ("smarttop".equals(experienceName)) {
            adEnabled = adEnabled && featureManager.isAdEnabledSmartTop();
        }

        // -456 marks an undefined yvap app id
        if (adEnabled && yvapid == -456) {
            return false;
        }
        return adEnabled;
    }

    @Override
    public void checkForAds(SapiMediaItem sapiMediaItem, @NonNull VideoAdCallMetadata videoAdCallMetadata, VideoWithAdsCallback listener) {

        // When ads are off, the listener gets onSuccess with a null ad straight away and no
        // pre-roll task is started.
        if (isAdEnabled(videoAdCallMetadata.getExperienceName())) {
            // Cancelling before overwriting the field stops a pre-roll still running for an
            // earlier call. Without it, that task would keep running with no reference left to
            // cancel it by.
            cancelPreRollAdTask();
            preRollAdTask = adsService.getPreRollAd(sapiMediaItem, videoAdCallMetadata, listener);
        } else {
            listener.onSuccess(sapiMediaItem, null);
        }

        // Runs whatever the pre-roll branch did, so a live item with ads enabled gets both a
        // pre-roll request and a live mid-roll request.
        if (checkIfLiveAd(sapiMediaItem, videoAdCallMetadata.getExperienceName())) {
            cancelLiveMidRollAdTask();
            liveMidRollAdTask = adsService.getLiveMidRollVideoAdInfoInBackground(null, sapiMediaItem, videoAdCallMetadata);
        }
    }

    /**
     * Cancels the pre-roll, mid-roll, live mid-roll, best live mid-roll and cue live mid-roll
     * tasks.
     */
    @Override
    public void destroy() {
        cancelPreRollAdTask();
        cancelMidRollAdTask();
        cancelLiveMidRollAdTask();
        cancelBestLiveMidRollAdTask();
        cancelCueLiveMidRollVideoAdTask();
    }

    @Override
    public void getBestLiveMidRollAd(final SapiMediaItem sapiMediaItem, final Long offsetStartTime,
                                     @NonNull final VideoAdCallMetadata videoAdCallMetadata,
                                     final VideoWithAdsCallback listener) {
        // Replaces any earlier best-combination task; offsetStartTime is passed through as given,
        // null included.
        cancelBestLiveMidRollAdTask();
        bestLiveMidRollAdTask = adsService.getBestLiveMidRollAd(sapiMediaItem, offsetStartTime, videoAdCallMetadata, listener);
    }

    @Override
    public void getMidRollAd(final SapiMediaItem sapiMediaItem, final int timeSec, @NonNull final VideoAdCallMetadata videoAdCallMetadata, final VideoWithAdsCallback listener) {
        // A new mid-roll request, for example at a different timeSec, cancels the one still
        // pending for the previous time.
        cancelMidRollAdTask();
        midRollAdTask = adsService.getMidRollAd(sapiMediaItem, timeSec, videoAdCallMetadata, listener);
    }

    @Override
    public void initAds(SapiMediaItem sapiMediaItem,
                        @NonNull VideoAdCallMetadata videoAdCallMetadata) {
        // Unlike checkForAds, a disabled experience makes this a no-op with no callback.
        if (isAdEnabled(videoAdCallMetadata.getExperienceName())) {
            adsService.initAds(sapiMediaItem.getMvidJsonString());
        }
    }

    @Override
    public void cueLiveMidRollVideoAd(final SapiMediaItem sapiMediaItem,
                                      VideoWithAdsCallback callback,
                                      @NonNull final VideoAdCallMetadata videoAdCallMetadata,
                                      String videoId,
                                      int startTimeMs,
                                      String experienceName, int position) {
        // Only one cue task is tracked, so a second cue cancels the first even if it was for
        // another position or video id.
        cancelCueLiveMidRollVideoAdTask();
        this.cueLiveMidRollVideoAdTask = adsService.cueLiveMidRollVideoAd(sapiMediaItem, callback, videoAdCallMetadata, videoId, startTimeMs, experienceName, position);
    }
}
