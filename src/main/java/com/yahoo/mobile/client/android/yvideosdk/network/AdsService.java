/*
 * Issues ad requests for pre-roll, mid-roll and live mid-roll slots through YVideoAdsUtil. Each
 * request method passes the injected background Handler and returns the AdInfoAsyncTask the util
 * creates. For the pre-roll, mid-roll, cueLiveMidRollVideoAd and getBestLiveMidRollAd requests, it
 * wraps the caller's VideoWithAdsCallback in an AdInfoAsyncTask.Callback. When ad info arrives,
 * that callback runs the response container through a MockAdsFactory method and passes the result,
 * with the received media item, to onSuccess. getLiveMidRollVideoAdInfoInBackground instead hands
 * the caller's own AdInfoAsyncTask.Callback straight to the util.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.MockAdsFactory;
import com.yahoo.mobile.client.android.yvideosdk.VideoWithAdsCallback;
import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;
import com.yahoo.mobile.client.android.yvideosdk.ads.AdInfoAsyncTask;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.component.VideoContainerScope;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Handles Ads logic
 */
@VideoContainerScope
public class AdsService {

    private static final String TAG = "AdsService";

    /**
     * Performs every ad call and the language setup; this class only adapts arguments and
     * callbacks for it.
     */
    private final YVideoAdsUtil mAdsUtil;
    /**
     * The Handler bound under the "background" name, passed to every request method of
     * YVideoAdsUtil.
     */
    private final Handler mBackgroundHandler;

    @Inject
    public AdsService(final YVideoAdsUtil adsUtil,
                      @Named("background")
                      final Handler backgroundHandler) {
        mAdsUtil = adsUtil;
        mBackgroundHandler = backgroundHandler;
    }

    /**
     * Requests live mid-roll ads in relation to a previous request. prevMediaItemId,
     * prevTransactionId and slotServed are forwarded unchanged along with streamPosMs. The
     * response container goes through MockAdsFactory.getMockLiveMidRollAds before
     * callback.onSuccess sees it.
     */
    public AdInfoAsyncTask cueLiveMidRollVideoAd(final @NonNull SapiMediaItem item,
                                                 final @NonNull VideoWithAdsCallback callback,
                                                 final @NonNull VideoAdCallMetadata adCallMetaData,
                                                 final String prevMediaItemId,
                                                 final int streamPosMs,
                                                 final String prevTransactionId,
                                                 final int slotServed) {

        // The wrapper is built per call, so each returned task reports to the callback given for
        // that request.
        final AdInfoAsyncTask.Callback adInfoAsyncCallback =
                new AdInfoAsyncTask.Callback() {
                    @Override
                    public void onAdInfoReceived(SapiMediaItem mediaItem,
                                                 VideoAdCallResponseContainer adsContainer) {
                        callback.onSuccess(mediaItem, MockAdsFactory.getMockLiveMidRollAds(adsContainer));
                    }
                };

        final String message = "Making Live cueLiveMidRollVideoAd call for: " + item.getMediaItemIdentifier().getId()
                + " " + "podDuration: " + streamPosMs;
        return mAdsUtil.cueLiveMidRollVideoAdInfoBackground(
                item,
                mBackgroundHandler,
                adInfoAsyncCallback,
                adCallMetaData,
                prevMediaItemId,
                streamPosMs,
                prevTransactionId,
                slotServed);
    }

    /**
     * Asks YVideoAdsUtil for the best live mid-roll ad at positionMs. positionMs is a boxed Long
     * passed on as-is, so null is not rejected here. On success the container goes through the
     * same getMockLiveMidRollAds step as in cueLiveMidRollVideoAd.
     */
    public AdInfoAsyncTask getBestLiveMidRollAd(final @NonNull SapiMediaItem item,
                                                Long positionMs,
                                                final @NonNull VideoAdCallMetadata adCallMetaData,
                                                final @NonNull VideoWithAdsCallback callback) {

        final AdInfoAsyncTask.Callback adInfoAsyncCallback =
                new AdInfoAsyncTask.Callback() {
                    @Override
                    public void onAdInfoReceived(SapiMediaItem mediaItem,
                                                 VideoAdCallResponseContainer adsContainer) {
                        callback.onSuccess(mediaItem, MockAdsFactory.getMockLiveMidRollAds(adsContainer));
                    }
                };

        final String message = "Making Live midRollAdCall for: " + item.getMediaItemIdentifier().getId()
                + " " + "podDuration: " + positionMs;
        return mAdsUtil.getBestLiveMidRollVideoAdInfoInBackground(mBackgroundHandler,
                item,
                positionMs,
                adCallMetaData,
                adInfoAsyncCallback);

    }

    /**
     * Unlike the other request methods, the caller supplies the AdInfoAsyncTask.Callback directly.
     * Its onAdInfoReceived therefore gets the raw response container, with no MockAdsFactory step.
     */
    public AdInfoAsyncTask getLiveMidRollVideoAdInfoInBackground(
            final AdInfoAsyncTask.Callback callback,
            final @NonNull SapiMediaItem mediaItem,
            final @NonNull VideoAdCallMetadata adCallMetadata) {

        return mAdsUtil.getLiveMidRollVideoAdInfoInBackground(callback,
                mBackgroundHandler,
                mediaItem,
                adCallMetadata);
    }

    /**
     * adPosition is used twice: it goes into the request, and it is passed again to
     * MockAdsFactory.getMockMidRollAds along with the response. Being a boxed Integer, it is not
     * checked for null here.
     */
    public AdInfoAsyncTask getMidRollAd(final @NonNull SapiMediaItem item,
                                        final Integer adPosition,
                                        final @NonNull VideoAdCallMetadata adCallMetaData,
                                        final @NonNull VideoWithAdsCallback callback) {

        final AdInfoAsyncTask.Callback adInfoAsyncCallback =
                new AdInfoAsyncTask.Callback() {
                    @Override
                    public void onAdInfoReceived(SapiMediaItem mediaItem,
                                                 VideoAdCallResponseContainer adsContainer) {
                        callback.onSuccess(mediaItem, MockAdsFactory.getMockMidRollAds(adsContainer, adPosition));
                    }
                };

        final String message = "Making midRollAdCall for: " + item.getMediaItemIdentifier().getId()
                + " " + "adPositon: " + adPosition;
        return mAdsUtil.getMidRollVideoAdInfoInBackground(adInfoAsyncCallback,
                mBackgroundHandler,
                item,
                adPosition,
                adCallMetaData);
    }

    /**
     * A pre-roll request takes no position. The response passes through
     * MockAdsFactory.getMockPreRollAds before reaching callback.onSuccess.
     */
    public AdInfoAsyncTask getPreRollAd(final @NonNull SapiMediaItem item,
                                        final @NonNull VideoAdCallMetadata adCallMetadata,
                                        final @NonNull VideoWithAdsCallback callback) {

        final AdInfoAsyncTask.Callback adInfoAsyncCallback =
                new AdInfoAsyncTask.Callback() {
                    @Override
                    public void onAdInfoReceived(SapiMediaItem mediaItem,
                                                 VideoAdCallResponseContainer adsContainer) {
                        callback.onSuccess(mediaItem, MockAdsFactory.getMockPreRollAds(adsContainer));
                    }
                };

        final String message = "Making preRollAdCall with viewMetrics=" + YPlaybackTracker.getInstance().toString();

        return mAdsUtil.getPreRollVideoAdInfoInBackground(adInfoAsyncCallback,
                mBackgroundHandler,
                item,
                adCallMetadata);
    }

    /**
     * Forwards the language string to YVideoAdsUtil.initAds without checks. This method itself
     * posts nothing to the background handler.
     */
    public void initAds(final String lang) {
        mAdsUtil.initAds(lang);
    }
}
