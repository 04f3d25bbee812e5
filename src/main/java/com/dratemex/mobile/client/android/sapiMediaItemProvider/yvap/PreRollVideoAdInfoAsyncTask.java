/*
 * Fetches a preroll video ad through VideoAdsSDK and turns it into a one-item preroll SapiBreak.
 * On the background thread, tryDoInBackground checks eligibility from the item's experience name
 * and feature flags and requires a non-empty mvid JSON string. It then initialises the SDK with
 * that string and the task's OkHttpClient, builds the call metadata and requests the preroll ad.
 * Only a result whose type is "ad" yields a break; every other case returns null, which reaches
 * the callback. The fetched AdObject is kept for getAdObject, with its fetch latency recorded when
 * it is an ad.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.Arrays;
import java.util.HashMap;

public class PreRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {

    private AdObject adObject;

    public PreRollVideoAdInfoAsyncTask(@NonNull SapiMediaItem item, @NonNull Callback callback) {
        // The handler comes from the provider config, so the timeout runnable and the timeout
        // callback run on that handler's thread.
        super(item, SapiMediaItemProviderConfig.getInstance().getHandler(), callback);

    }

    private SapiMediaItemProviderConfig getConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }

    private VideoAdCallMetadata buildAdMetadata(SapiMediaItem sapiMediaItem) {
        VideoAdCallMetadata videoAdCallMetadata;
        // The space id falls back to the SDK config's application space id when the item's is null
        // or empty.
        videoAdCallMetadata = new VideoAdCallMetadata(sapiMediaItem.getExperienceName(), sapiMediaItem.getExperienceType(), VideoAdsSDK.getConfig().getSite(), VideoAdsSDK.getConfig().getRegion(), TextUtils.isEmpty(sapiMediaItem.getSpaceId())? VideoAdsSDK.getConfig().getApplicationSpaceId() :    sapiMediaItem.getSpaceId());

        return videoAdCallMetadata;
    }

    /**
     * Traced: "lightbox" and "smarttop" depend only on their feature flags, and an ordinary name
     * such as "article" is eligible. "utility", "feed-content", "vertical-video" or a null name
     * are not eligible.
     */
    private boolean isAdEligible(SapiMediaItem sapiMediaItem) {
        boolean isValid = false;

        //not feed mediaItem
        boolean isNotFeed = !"feed-content".equals(sapiMediaItem.getExperienceName()) && !"vertical-video".equals(sapiMediaItem.getExperienceName());

        if ( "lightbox".equals(sapiMediaItem.getExperienceName())) {
            isValid = isNotFeed && getConfig().getFeatureManager().isAdEnabledLightBox();
        } else if ("smarttop".equals(sapiMediaItem.getExperienceName())) {
            isValid = isNotFeed && getConfig().getFeatureManager().isAdEnabledSmartTop();
        } else {
            // "utility".equals(null) is false, so the explicit null check is what rejects items
            // without an experience name.
            isValid = !"utility".equals(sapiMediaItem.getExperienceName()) && sapiMediaItem.getExperienceName() != null && isNotFeed;

        }
        return isValid;
    }

    /**
     * Holds whatever getPrerollAd last returned, which may have a type other than "ad"; it is null
     * if the request was never reached.
     */
    public AdObject getAdObject() {
        return adObject;
    }

    @Override
    @SuppressLint("LongLogTag")
    protected SapiBreak tryDoInBackground(Object... params) {

        if (isAdEligible(mMediaItem)) {
            String mvid = mMediaItem.getMvidJsonString();
            if (!TextUtils.isEmpty(mvid)) {
                // The SDK is initialised with this item's mvid on every eligible request, and the
                // shared client is then handed to its instance.
                VideoAdsSDK.initAds(mvid);
                VideoAdsSDK.getInstance().setOkHttpClient(client);
                VideoAdCallMetadata adMetaData = buildAdMetadata(mMediaItem);
                // add the ids to the metadata
                adMetaData.setLmsId(mMediaItem.getLmsId());
                adMetaData.setClipId(mMediaItem.getMediaItemIdentifier().getId());

                // Set query param to be used for impression macro.
                adMetaData.setQueryParamForImpressionPixel(getConfig().getFeatureManager().getQueryParamForImpressionPixel());

                // Set impression pixel host url to be used to override the default host.
                adMetaData.setImpressionPixelHostUrl(getConfig().getFeatureManager().getImpressionPixelHostUrl());

                // Wall-clock time around getPrerollAd becomes the ad's latency; start 1000 and
                // finish 1450 record 450 ms.
                long start = System.currentTimeMillis();
                adObject = VideoAdsSDK.getPrerollAd(adMetaData);
                long finish = System.currentTimeMillis();
                // if there is an ad

                if ("ad".equals(adObject.getType())) {
                    String logMessage = "successfully received preroll ad for mediaItem:" + mMediaItem.getMediaItemIdentifier().getId();

                    // Turn this into a break response
                    SapiSource itemSource = SapiSource.builder()
                            .streamingUrl(SapiSource.getValidStreamingUrl(adObject.getMediaFiles().get(0).getLink()))
                            .contentType("mp4")
                            .build();

                    // The ad is played locked: no seeking, skip offset 0 and chromeless, carrying
                    // the ad's click-through and AdChoices data.
                    SapiInteractionConfig itemConfig = SapiInteractionConfig.builder()
                            .adChoiceUrl(adObject.getAdChoiceUrl())
                            .adChoiceIcon(adObject.getAdChoiceIcon())
                            .allowSeek(false)
                            .allowSkipOffset(0.0f)
                            .chromeLess(true)
                            .clickUrl(adObject.getClickThroughUrl())
                            .build();

                    // Only the first media file is used, and its link serves as both the break
                    // item id and the streaming URL.
                    SapiBreakItem breakItem = SapiBreakItem.builder()
                            .id(adObject.getMediaFiles().get(0).getLink())
                            .duration(adObject.getDuration())
                            .type("ad")
                            .source(itemSource)
                            .config(itemConfig)
                            .customInfo(new HashMap<String, String>())
                            .build();

                    // The break is active, starts at time 0 and holds exactly the one ad item.
                    SapiBreak breakResponse = SapiBreak.builder()
                            .active(true)
                            .customInfo(new HashMap<String, String>())
                            .startTime(0.0f)
                            .breakItems(Arrays.asList(breakItem))
                            .breakType("preroll")
                            .backToLiveDuration(0.0f)
                            .build();


                    // Latency is stored only on the ad path, after the break has been built.
                    adObject.setLatency(finish - start);
                    return breakResponse;
                }
            }
        }
        // Reached for ineligible items, an empty mvid and any non-"ad" result.
        return null;
    }
}
