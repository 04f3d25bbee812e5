package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MediaFile;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gemini JSON response parser
 */
public class GeminiJSONResponseParser
{
    private static final String TAG = "videoadsdk_";

    /*
     * id field for gemini native ad
     */
    private static final String GEMINI_AD_ID = "standalone_gemini_native";

    /**
     * Parser to retrieve the action urls of the ad
     * @param  @AdObject
     * @param  @JSONObject element to get values
     * @throws @JSONException
     */
    private void parseActionUrls(AdObject adObject, JSONObject mediaObj)
            throws JSONException
    {
        // actionUrls holds a JSON string, not an object, so it is parsed a second time below.
        if( !mediaObj.has(Constants.GeminiAdJSONNodes.ACTIONURLS.getCode()))
        {
            YLog.i(TAG,"GeminiJSONResponseParser:parseActionUrls: actionUrls is null",
                   Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        final String actionUrlStr = mediaObj.getString(Constants.GeminiAdJSONNodes.ACTIONURLS.getCode());
        JSONObject urlsObj = new JSONObject(actionUrlStr);
        Map<String,String> urlsFieldMap = Constants.ActionUrlsMap.getActionUrlMap();

        for(Map.Entry<String,String> entry : urlsFieldMap.entrySet())
        {
            String urlName = entry.getKey();
            String internalUrlName = entry.getValue();

            // A key from the action URL map may be missing; it is skipped and the remaining keys
            // are still read.
            JSONArray urlsArray = urlsObj.optJSONArray(urlName);
            if(urlsArray == null)
            {
                YLog.i(TAG,"GeminiJSONResponseParser:parseActionUrls: urlsArray is null",
                       Constants.LogSensitivity.YAHOO_SENSITIVE);
                continue;
            }

            for(int i = 0; i< urlsArray.length(); i++)
            {
                String url = trimJSONUrl(urlsArray.getString(i));
                
                // Tracking is checked before action and viewability, so a name present in several
                // sets is only stored as tracking.
                if(Constants.Tracking.contains(internalUrlName))
                {
                    adObject.addTracking(internalUrlName, url);
                }
                else if(Constants.GeminiAdJSONNodes.Action.contains(internalUrlName))
                {
                    adObject.addAction(internalUrlName, url);
                }
                else if(Constants.GeminiAdJSONNodes.Viewability.contains(internalUrlName))
                {
                    adObject.addGeminiViewability(internalUrlName, url);
                }
            }
        }
    }
    
    /**
     * Parser to retrieve the primary video assets of the ad
     * @param  @AdObject
     * @param  @JSONObject element to get values
     * @throws @JSONException
     */
    private void parseAssets(AdObject adObject, JSONObject adaptedTagsObj)
            throws JSONException
    {
        if( !adaptedTagsObj.has(Constants.GeminiAdJSONNodes.ASSETS.getCode()))
        {
            YLog.i(TAG,"GeminiJSONResponseParser:parseAssets: assets JsonElement is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }
        JSONArray assetsArray = adaptedTagsObj.getJSONArray(Constants.GeminiAdJSONNodes.ASSETS.getCode());
        if(assetsArray == null || assetsArray.length() == 0)
        {
            YLog.i(TAG,"GeminiJSONResponseParser:parseAssets: assets array is empty",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        for(int i = 0; i< assetsArray.length(); i++)
        {
            JSONObject mediaObj = assetsArray.getJSONObject(i);
            String usageType = mediaObj.getString(Constants.GeminiAdJSONNodes.USAGETYPE.getCode());
            // Only VIDEO_PRIMARY assets contribute media; every such asset adds its own first
            // media entry.
            if ("VIDEO_PRIMARY".equals(usageType))
            {
                parseMediaInfo (adObject, mediaObj);
            }
        }
    }

    /**
     * To Retrieve Url for impression
     * @param  @AdObject
     * @param  @JSONObject element to get values
     * @throws @JSONException
     */
    private void parseBeacon(AdObject adObject, JSONObject adObj)
            throws JSONException
    {
        if( !adObj.has(Constants.GeminiAdJSONNodes.BEACON.getCode()))
        {
            YLog.i(TAG,"GeminiJSONResponseParser:parseBeacon: beacon is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        final String beacon_url = trimJSONUrl(adObj.getString(Constants.GeminiAdJSONNodes.BEACON.getCode()));
        
        //Add Imp Tracker
        adObject.addGeminiImpression(beacon_url);
    }

    /**
     * To retrieve creative id
     * @param  @AdObject
     * @param  @JSONObject element to get values
     * @throws @JSONException
     */
    private void parseCreativeId(AdObject adObject, JSONObject adObj)
            throws JSONException
    {
        if( !adObj.has(Constants.GeminiAdJSONNodes.CREATIVEID.getCode()))
        {
            YLog.i(TAG,"GeminiJSONResponseParser:parserCreativeId: creative id is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        String creativeId = adObj.getString(Constants.GeminiAdJSONNodes.CREATIVEID.getCode());
        adObject.setCreativeId(creativeId);
    }

    /**
     * Parser to retrieve params at [ads][0]
     * @param  @AdObject
     * @param  @JSONObject element to get values
     * @throws @JSONException
     */
    private AdObject parseGeminiAdObject(AdObject adObject, JSONObject adObj)
            throws JSONException
    {
        // Order matters only in that an exception in an earlier step skips the later ones, leaving
        // the ad partly filled.
        parseCreativeId(adObject, adObj);
        parseBeacon(adObject, adObj);
        parseActionUrls(adObject, adObj);
        parseTag(adObject, adObj);

        return adObject;
    }

    /**
     * To Retrieve Url for impression
     * @param  @AdObject
     * @param  @JSONObject element to get values
     * @throws @JSONException
     */
    private void parseImprTrackingUrls(AdObject adObject, JSONObject adObj)
            throws JSONException
    {
        if( !adObj.has(Constants.GeminiAdJSONNodes.Tag.IMPRTRACKINGURLS.getCode()))
        {
            YLog.i(TAG,"GeminiJSONResponseParser:parseImprTrackingUrls: imprTrackingUrls array is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        final JSONArray arrayUrls = adObj.getJSONArray(Constants.GeminiAdJSONNodes.Tag.IMPRTRACKINGURLS.getCode());
        if(arrayUrls == null || arrayUrls.length() == 0)
        {
            YLog.i(TAG,"GeminiJSONResponseParser:parseImprTrackingUrls: imprTrackingUrls array is empty",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        for(int i = 0; i< arrayUrls.length(); i++)
        {
            final String imprTrackingUrl = trimJSONUrl(arrayUrls.getString(i));

            //Add Imp Tracker
            adObject.addGeminiImpression(imprTrackingUrl);
        }
    }

    /**
     * Parser to retrieve media information of the first media info item
     * @param  @AdObject
     * @param  @JSONObject element to get values
     * @throws @JSONException
     */
    private void parseMediaInfo(AdObject adObject, JSONObject adaptedTagsObj)
            throws JSONException
    {
        if( !adaptedTagsObj.has(Constants.GeminiAdJSONNodes.MEDIAINFO.getCode()))
        {
            YLog.i(TAG,"GeminiJSONResponseParser:parseMediaInfo: mediaInfo is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        JSONArray mediaArray = adaptedTagsObj.getJSONArray(Constants.GeminiAdJSONNodes.MEDIAINFO.getCode());
        if(mediaArray == null || mediaArray.length() == 0)
        {
            YLog.i(TAG,"GeminiJSONResponseParser:parseAssets: mediaInfo array is empty",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        // Only the first mediaInfo entry is used; other bitrates are ignored.
        JSONObject mediaObj = mediaArray.getJSONObject(0); // This is the first object {0}
        String mediaUrl = trimJSONUrl(mediaObj.getString(Constants.GeminiAdJSONNodes.URL.getCode())); // Media url
        int mediaBitrate = mediaObj.getInt(Constants.GeminiAdJSONNodes.BITRATE.getCode()); // Media bitrate
        String mediaType = mediaObj.getString(Constants.GeminiAdJSONNodes.CONTENTTYPE.getCode()); // content type
        // url, bitrate, contentType and length are all required; a missing one throws and stops
        // the parse.
        adObject.setDuration(mediaObj.getString(Constants.GeminiAdJSONNodes.LENGTH.getCode())); // Duration

        if ("video/mp4".equalsIgnoreCase(mediaType))
        {
            // The mp4 count goes up even when the url is empty, but code 2 and a media file are
            // only set for a non-empty url.
            adObject.incrementCountMp4();
            if(!TextUtils.isEmpty(mediaUrl))
            {
                adObject.setCode(2);
                adObject.addMediaFile(new MediaFile(mediaBitrate, mediaUrl));
            }
        }
    }

    /**
     * Parser to retrieve params at [ads][0]
     * @param  @AdObject
     * @param  @JSONObject element to get values
     * @throws @JSONException
     */
    private void parseTag(AdObject adObject, JSONObject adObj)
            throws JSONException
    {
        if( !adObj.has(Constants.GeminiAdJSONNodes.TAG.getCode()))
        {
            YLog.i(TAG,"GeminiJSONResponseParser:parseTag: tag is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        // tag is itself a JSON string and is parsed again into an object.
        String tagStr = adObj.getString(Constants.GeminiAdJSONNodes.TAG.getCode());

        JSONObject tagObj = new JSONObject(tagStr);

        for (Constants.GeminiAdJSONNodes.Tag tag : Constants.GeminiAdJSONNodes.Tag.values())
        {
            // Tag constants missing from the tag object are skipped; impression urls are an array,
            // so this value is read but only the array handling uses it.
            if(!tagObj.has(tag.getCode()))
            {
                continue;
            }
            String paramValue = trimJSONUrl(tagObj.getString(tag.getCode()));

            if(tag.getCode().equals(Constants.GeminiAdJSONNodes.Tag.IMPRTRACKINGURLS.getCode()))
            {
                parseImprTrackingUrls(adObject, tagObj);
            }
            else
            {
                if(tag.getCode().equals(Constants.GeminiAdJSONNodes.Tag.CLICKURL.getCode()))
                {
                    parseClickUrl(adObject, tagObj);
                }
                // The click url is stored both as the click-through url and as an ordinary param.
                adObject.addParam(tag.getCode(), paramValue);
            }
        }

        parseAssets(adObject, tagObj);
    }

    /**
     * Click through url for ads
     * @param  @AdObject
     * @param  @JSONObject element to get values
     * @throws @JSONException
     */
    private void parseClickUrl(AdObject adObject, JSONObject adObj)
            throws JSONException
    {
        if( !adObj.has(Constants.GeminiAdJSONNodes.Tag.CLICKURL.getCode()))
        {
            YLog.i(TAG,"GeminiJSONResponseParser:parseClickUrl: clickUrl is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        final String clickUrl = trimJSONUrl(adObj.getString(Constants.GeminiAdJSONNodes.Tag.CLICKURL.getCode()));
        adObject.setClickThroughUrl(clickUrl);
    }

    /**
     * Removes all backslashes from the url
     * @return clean url string
     */
    private String trimJSONUrl(String url)
    {
        // remove every \ in the url
        url = (url.replaceAll("\\\\",""));
        return url;
    }

    /**
     * Never returns null; on a missing or empty ads array or on a JSON error it returns the partly
     * filled ad object, and the ad id is only set once an ad is present. Only the first ad is
     * parsed.
     */
    public AdObject parseGeminiAdJSON(VideoAdCallMetadata videoAdCallMetadata, String responseJSON)
    {
        final String msg = "GeminiJSONResponseParser:parseGeminiAdJSON:  " + responseJSON;
        YLog.i(TAG, msg, Constants.LogSensitivity.YAHOO_SENSITIVE);
        final AdObject adObject = new AdObject(videoAdCallMetadata, 1);
        adObject.setGeminiAd(true);

        JSONObject jObject = null;
        try
        {
            jObject = new JSONObject(responseJSON);
            if( !jObject.has("ads"))
            {
                YLog.i(TAG,"GeminiJSONResponseParser:parseGeminiAdJSON: ads is null",
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                return adObject;
            }

            JSONArray adsArray = jObject.getJSONArray("ads");
            if(adsArray == null || adsArray.length() == 0)
            {
                YLog.i(TAG,"GeminiJSONResponseParser:parseGeminiAdJSON: ad JsonArray is null or empty",
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                return adObject;
            }

            adObject.setAdId(GEMINI_AD_ID);
            JSONObject adObj = adsArray.getJSONObject(0);

            parseGeminiAdObject(adObject, adObj);
        }
        catch(JSONException jEx)
        {
            return adObject;
        }
        return adObject;
    }

}
