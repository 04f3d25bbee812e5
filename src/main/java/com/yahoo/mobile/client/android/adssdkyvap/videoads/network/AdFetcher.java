package com.yahoo.mobile.client.android.adssdkyvap.videoads.network;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.BeaconEvents;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.HttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.HttpResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.GeminiJSONResponseParser;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.VastXMLResponseParser;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.AdUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.CollectionUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * AdFetcher takes the adRequest and returns the adResponse for a given provider.
 * The AdFetcher uses the HttpHandler to make the calls.The parsing of VAST is done
 * by the parser package.
 */
public class AdFetcher {

    private static final int MAX_REDIRECTS = 5;
    private HttpHandler mHttpHandler = YHttpHandler.getInstance();
    private AdUtil adUtil = new AdUtil();
    private VastXMLResponseParser vastParser = new VastXMLResponseParser();
    private GeminiJSONResponseParser geminiParser = new GeminiJSONResponseParser();
    private Context mContext;

    public AdFetcher(Context context) {
        mContext = context;
    }

    /**
     * Fetches the VAST document from the given ad tag url.
     *
     * @param adRequest The ad tag url.
     * @return The VAST document, an error code as string (121 SSL, 102 IO, 104 other) or null.
     */
    private String fetchVast(String adRequest) {
        // Cleanup ad tag.
        adRequest = AdUtil.selectiveEncode(adRequest);
        if (TextUtils.isEmpty(adRequest)) {
            return null;
        }

        // Fire request and return VAST document.
        HttpResponse response;
        try {
            response = mHttpHandler.getHTTPRequest(mContext, adRequest);
        } catch (SSLException e) {
            return String.valueOf(121);
        } catch (IOException e) {
            return String.valueOf(102);
        } catch (Exception e) {
            return String.valueOf(104);
        }

        if (response == null || !response.isSuccess()) {
            return null;
        }

        return response.getResponseText();
    }

    private void unwrap(List<AdObject> adObjects) {
        for (AdObject adObject : adObjects) {
            unwrap(adObject);
        }
    }

    /**
     * Follows the redirect chain of the given AdObject, parsing each fetched VAST response into it.
     *
     * @param firstAdRequestObj The AdObject whose redirects are followed
     */
    void fetchAdObject(AdObject firstAdRequestObj) throws Exception {
        DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

        firstAdRequestObj.setRedirectCount(0);
        int redirects = 0;
        while (!TextUtils.isEmpty(firstAdRequestObj.getRedirectUrl()) && redirects++ < MAX_REDIRECTS) {
            firstAdRequestObj.updateRedirectCount();
            firstAdRequestObj.addDmnredirectUrls(AdUtil.domainParser(firstAdRequestObj.getRedirectUrl()));
            YLog.i("videoadsdk_", "VastXMLResponseParser:getAdObject: extractAdObjectDetails redirectUrl:" + firstAdRequestObj.getRedirectUrl(),
                   Constants.LogSensitivity.YAHOO_SENSITIVE);
            String disVideoUrl = AdUtil.selectiveEncode(firstAdRequestObj);
            if (!TextUtils.isEmpty(disVideoUrl)) {
                long startTime = System.currentTimeMillis();
                HttpResponse response = mHttpHandler.getHTTPRequest(mContext, disVideoUrl);
                long endTime = System.currentTimeMillis();
                long latency = endTime - startTime;
                if (response != null && response.isSuccess()) {
                    String xml = response.getResponseText();
                    Document doc = docBuilder.parse(new InputSource(new StringReader(xml)));
                    firstAdRequestObj.setRedirectUrl("");
                    firstAdRequestObj.setLatency(latency);
                    vastParser.vastAdResponseParser(doc, firstAdRequestObj);
                } else {
                    break;
                }
            } else {
                break;
            }
        }
    }

    public AdObject getAdObject(String firstAdCall, String disVideoUrl, VideoAdCallMetadata videoAdCallMetadata) {
        AdObject responseData = new AdObject(videoAdCallMetadata);
        if (firstAdCall != null) {
            String url = AdUtil.extractFirstAd(firstAdCall);
            YLog.i("videoadsdk_", "VideoAdsSDK: THE_AD_CALL_IS :" + url + " xml is " + firstAdCall, Constants.LogSensitivity.YAHOO_SENSITIVE);
            if (!"".equals(url)) {
                YLog.i("videoadsdk_", "VideoAdsSDK: making the adCall :" + url, Constants.LogSensitivity.YAHOO_SENSITIVE);
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder;
                try {
                    docBuilder = docBuilderFactory.newDocumentBuilder();
                    Document doc = docBuilder.parse(new InputSource(new StringReader(url)));
                    vastParser.vastAdResponseParser(doc, responseData);
                    fetchAdObject(responseData);
                } catch (Exception e) {
                    YLog.e("videoadsdk_", "VastXMLResponseParser:getAdObject: parsing getAdObject had an error", Constants.LogSensitivity.YAHOO_SENSITIVE);
                    VideoAdsSDK.fireInstrumentationBeacon("noad", Constants.ErrorTypes.XMLParsingError, null);
                    BeaconEvents.logAdCall(responseData.getLogging());
                    return null;
                }
                vastParser.extractVMAPTags(firstAdCall, responseData);
                return responseData;
            }
        }
        if (disVideoUrl != null) {
            responseData.setFirstCall(disVideoUrl);
            try {
                fetchAdObject(responseData);
            } catch (Exception e) {
                YLog.e("videoadsdk_", "VastXMLResponseParser:getAdObject: parsing getAdObject had an error", Constants.LogSensitivity.YAHOO_SENSITIVE);
                VideoAdsSDK.fireInstrumentationBeacon("noad", Constants.ErrorTypes.XMLParsingError, null);
                BeaconEvents.logAdCall(responseData.getLogging());
                return null;
            }
            return responseData;
        }
        return null;
    }


    /**
     * Fetches AdObjects for the given request.
     *
     * @param vam        the video ad call metadata
     * @param adRequest the ad tag url
     * @return a List of {@link AdObject}s or null if something goes wrong.
     */
    public List<AdObject> getAdObjects(VideoAdCallMetadata vam, String adRequest) {
        String vastDoc = fetchVast(adRequest);
        if (TextUtils.isEmpty(vastDoc))
            return null;

        List<AdObject> processedAdObj = vastParser.parseMultiAdXML(vam, vastDoc);
        if (CollectionUtil.isNullOrEmpty(processedAdObj))
            return null;

        unwrap(processedAdObj);

        return processedAdObj;
    }

    /**
     * Fetches Gemini AdObject for the given request.
     *
     * @param vam        the video ad call metadata
     * @param adRequest JSON Object for Gemini ad
     * @return an {@link AdObject} or null if something goes wrong.
     */
    public AdObject getGeminiAdObject(VideoAdCallMetadata vam, String adRequest) {

        if (TextUtils.isEmpty(adRequest)) {
            YLog.i("videoadsdk_", "MultipleAdRequests:getGeminiAdObject: gemini ad json is null or empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        AdObject processedAdObj = geminiParser.parseGeminiAdJSON(vam, adRequest);

        return processedAdObj;
    }

    /**
     * Fetches vast AdObject for the given request.
     *
     * @param vam        the video ad call metadata
     * @param adRequest a VAST document string.
     * @return an {@link AdObject} or null if something goes wrong.
     */
    public AdObject getVastAdObject(VideoAdCallMetadata vam, String adRequest) {
        String vastDoc = adRequest;

        if (TextUtils.isEmpty(vastDoc))
            return null;

        AdObject processedAdObj = vastParser.parseAdXML(vam, vastDoc);

        //unwrap
        unwrap(processedAdObj);

        return processedAdObj;
    }

    public void setHttpHandler(HttpHandler httpHandler) {
        this.mHttpHandler = httpHandler;
    }

    /**
     * Handles the redirection.
     *
     * @param obj The {@link AdObject} to unwrap.
     */
    private void unwrap(AdObject obj) {
        if (obj == null)
            return;
        String redirect = obj.getRedirectUrl();
        if (TextUtils.isEmpty(redirect))
            return;

        int count = 1;
        do {
            redirect = obj.getRedirectUrl();
            obj.clearRedirectUrl();
            unwrap(redirect, obj);
            count++;
        } while (!TextUtils.isEmpty(obj.getRedirectUrl()) && count <= MAX_REDIRECTS);
    }

    /**
     * Fetches the VAST document for the given redirect url and merges it into the
     * current AdObject.
     *
     * @param url      Redirect url.
     * @param adObject The {@link AdObject} to modify.
     */
    private void unwrap(String url, AdObject adObject) {
        String vastDoc = fetchVast(url);
        if (TextUtils.isEmpty(vastDoc)) {
            return;
        }

        vastParser.merge(adObject, vastDoc);
    }

    /**
     * Fetches AdObject for the given request.
     *
     * @param vam the video ad call metadata
     * @param adRequest the ad tag url
     * @return an {@link AdObject}, one carrying a network error code, or null if something goes wrong.
     */
    public AdObject getAdObject(VideoAdCallMetadata vam, String adRequest) {
        if (TextUtils.isEmpty(adRequest)) {
            YLog.i("videoadsdk_", "MultipleAdRequests:fetchAdsSync: ad tag url is null or empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }
        String vastDoc = fetchVast(adRequest);
        if (vastDoc != null && vastDoc.equals(String.valueOf(104))) {
            AdObject obj = new AdObject(vam);
            obj.setCode(104);
            return obj;

        } else if (vastDoc != null && vastDoc.equals(String.valueOf(121))) {
            AdObject obj = new AdObject(vam);
            obj.setCode(121);
            return obj;

        } else if (vastDoc != null && vastDoc.equals(String.valueOf(102))) {
            AdObject obj = new AdObject(vam);
            obj.setCode(102);
            return obj;
        }

        AdObject adObj = getVastAdObject(vam, vastDoc);

        return adObj;
    }
}
