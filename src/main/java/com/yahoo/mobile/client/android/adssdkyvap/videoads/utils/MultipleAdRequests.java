package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdFetcher;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Goal: 1) Retrieve multiple ads when needed 2) Maintain the list of ads in the ad store
 */
public class MultipleAdRequests {

    private static final String TAG = MultipleAdRequests.class.getSimpleName();
    private static final Integer MARKETING_AD_BREAK = 3;
    private VideoAdCallMetadata mVideoAdCallMetadata;

    private AdFetcher fetcher = new AdFetcher(VideoAdsSDK.mApplicationContext);

    /**
     * ------------------- Helper Methods -------------------
     */

    /**
     * Adds AdObject to List of AdObjects if it is not already in the list
     *
     * @param adObject ad object to add to the list
     * @param list     list of AdObjects(s)
     * @param adLength current ad length
     * @return an int representation of current ad length
     */
    private int addAdObject(AdObject adObject, List<AdObject> list, int adLength, int adDuration) {

        // A null entry is skipped and the running length comes back unchanged, so one null in a
        // fetched batch does not end the loop over the rest.
        if (adObject == null) {
            YLog.i("videoadsdk_", MultipleAdRequests.TAG + ":addAdObject: ad object is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return adLength;
        }


        // Ads without an id are never treated as duplicates and are always appended.
        if (adObject.getAdId() != null) {
            // Check if same adId and vastId already exists in the list, if exists, don't add it
            // to adbreak list
            for (AdObject adObjectInList : list) {
                if (adObjectInList.getAdId() != null
                        && adObject.getAdId().equalsIgnoreCase(adObjectInList.getAdId())) {
                    // Two ads count as the same only when the ad id matches ignoring case and the
                    // creative ids are both null, the same reference, or equal ignoring case.
                    if (adObject.getVastCreativeId() == adObjectInList.getVastCreativeId()
                            || adObject.getVastCreativeId() != null
                            && adObject.getVastCreativeId()
                            .equalsIgnoreCase(adObjectInList.getVastCreativeId())) {
                        return adLength;
                    }
                }
            }
        }

        list.add(adObject);
        // Only ads actually appended add to the length, so a duplicate returned on a later attempt
        // does not bring the duration target closer.
        adLength += adObject.getDuration();
        return adLength;
    }

    /**
     * @param adObjects list of ad(s) object
     * @param list      list of AdObjects(s)
     * @param adLength  current ad length
     * @return an int representation of current ad length
     */
    private int addAdObjects(List<AdObject> adObjects, List<AdObject> list, int adLength,
                             int adDuration) {
        // A null or empty batch leaves the list and the running length as they were.
        if (CollectionUtil.isNullOrEmpty(adObjects)) {
            YLog.i("videoadsdk_", MultipleAdRequests.TAG
                            + ":addAdObjects: list of AdObjects is null or empty",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
        } else {
            for (AdObject adObject : adObjects) {
                adLength = addAdObject(adObject, list, adLength, adDuration);
            }
        }
        return adLength;
    }

    /**
     * * ----------------------------- Core Methods  ---------------------------- *
     */

    /**
     * Sends a request to Ad server and obtains response
     *
     * @param espTrackingUrl a url string
     * @param adDuration     request duration for an ad call
     * @param numberOfAds    number of ad call
     * @return a List<AdObject> object
     */
    public List<AdObject> fetchAdsSync(VideoAdCallMetadata videoAdCallMetadata, String espTrackingUrl,
                                       int adDuration, int numberOfAds) {
        if (TextUtils.isEmpty(espTrackingUrl)) {
            YLog.i("videoadsdk_", TAG + ":fetchAdsSync: url is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            // Both guards return null rather than an empty list, so callers must handle null
            // separately from "no ads found".
            return null;
        }

        if (numberOfAds <= 0) {
            YLog.i("videoadsdk_", TAG + ":fetchAdsSync: #ad attempts is invalid",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        // This is the list that will be returned.
        List<AdObject> adObjectList = new ArrayList<>();

        // Each attempt issues one more fetch; the loop stops early once the summed duration
        // reaches adDuration. With adDuration 30 and batches of 15s ads, two batches of new ads
        // end it before a third attempt.
        for (int attempt = 1, adLength = 0; attempt <= numberOfAds; attempt++) {
            List<AdObject> adObjects = fetcher.getAdObjects(videoAdCallMetadata, espTrackingUrl
            );
            adLength = addAdObjects(adObjects, adObjectList, adLength, adDuration);
            // adDuration of zero or less stops the loop after the first attempt, whatever it
            // returned.
            if (adLength >= adDuration) {
                break;
            }
        }
        return adObjectList;
    }

    /**
     * ------------------- Methods that retrieve the new ads/ad modules -------------------
     */
    public Call retrieveMultipleAds(final Integer numberOfAdsPerAdBreak,
                                    VideoAdCallMetadata videoAdCallMetadata) {
        // The metadata is kept on the instance because the async parse later reads it; a second
        // call before the first response arrives replaces what that earlier response is parsed
        // with.
        mVideoAdCallMetadata = videoAdCallMetadata;
        return retrieveMultipleAdsV2(numberOfAdsPerAdBreak);
    }

    /**
     * Fetches multiple ads asynchronously and stores the parsed ads in the ad store
     */
    public Call retrieveMultipleAdsV2(final Integer numberOfAdsPerAdBreak) {
        String url = buildClientAdReq();

        YHttpHandler yHttpHandler = YHttpHandler.getInstance();
        Call adcall = yHttpHandler.asyncRequest(url, null, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // This runs on the HTTP client's callback thread, not the caller's;
                        // failures are dropped silently in onFailure, so the caller only sees the
                        // returned Call.
                        final String responseBody = response.body().string();
                        if (!TextUtils.isEmpty(responseBody)) {
                            parseXmlResponse(responseBody);
                        }
                    }

                }
        );
        return adcall;
    }

    private String buildClientAdReq() {
        return "";
    }

    /**
     * @param response response string
     */
    private void parseXmlResponse(String response) {
        int i = 1;
        try {
            String xmlString1 = new String(response.getBytes(), "UTF-8");

            // The text before the first '>' is cut off, which drops the first tag in the body, and
            // everything from the closing VAST tag onward is ignored.
            if (!TextUtils.isEmpty(xmlString1) && xmlString1.indexOf("</VAST>") != -1) {
                String xmlString = xmlString1.substring(xmlString1.indexOf(">") + 1,
                        xmlString1.indexOf("</VAST>"));
                while (xmlString.indexOf("</Ad>") != -1) {
                    // Five is the length of "</Ad>", so each slice ends just after one closing Ad
                    // tag.
                    String tempString = xmlString.substring(0, xmlString.indexOf("</Ad>") + 5);
                    StringBuffer buf = new StringBuffer();

                    // Each single ad is rewrapped in its own VAST 2.0 element so the fetcher can
                    // parse it as a standalone document.
                    buf.append("<VAST version=\"2.0\">");
                    buf.append(tempString.trim());
                    buf.append("</VAST>");
                    AdObject adObject = fetcher.getAdObject(buf.toString(), null,
                            mVideoAdCallMetadata);

                    // i is the 1-based position of the ad within this response, paired with the
                    // shared mid-roll call counter when stored.
                    AdStore.updateAdStore(adObject, VideoAdsSDK.backGroundMidRollCallCount, i,
                            "midroll");

                    xmlString = xmlString.substring(xmlString.indexOf("</Ad>") + 5);
                    i++;
                }
                YLog.i("videoadsdk_", "XmlRequest:parseNetworkResponse: current adStore " +
                                "size:" + AdStore.adStore.size(),
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                // The counter moves on only after a response that contained a closing VAST tag, so
                // the next response's ads get stored under the next count.
                VideoAdsSDK.backGroundMidRollCallCount++;
            }


        } catch (final Exception ex) {
            // Any parse or encoding error ends the parse with no log; ads stored before the error
            // stay in the store and the counter is not advanced.
            return;
        }
    }

    /**
     * Replaces the fetcher used by both the sync and async paths.
     */
    public void setFetcher(AdFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
