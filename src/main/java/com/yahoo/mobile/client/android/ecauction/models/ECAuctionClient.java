/*
 * Most public methods here wrap one server call: they turn their arguments into a parameter map
 * for a named statement, send it through the shared static YQL client (or as a REST call through
 * the same client), wait for the body and turn it into a model, giving null when no response
 * arrives or the body does not parse. getInstance has to run first, because it builds that client
 * together with the singleton and loads the device id, trace data, cookies and stored wssid into
 * it. Most write methods begin with renewAccountWssid, which fetches a fresh wssid and pushes it
 * into the client through setClientWssid. A few reads keep response bodies in CacheUtils and go to
 * the network only on a miss; listingProducts can also refresh its cache in the background and
 * tell an IAuctionClientListener. The private helpers at the end keep transport (query, request,
 * sendRequest, requestWithCookies, restGet, restRequest) apart from parsing, which digs
 * query.results out of the answer and reads it with Gson.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECCategoryData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsDiscoveryStreamBannerConverter;
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsGridContentConverter;
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsPromotionMainContentConverter;
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsRegContentConverter;
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsWebContentConverter;
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry;
import com.yahoo.mobile.client.android.ecauction.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecauction.tasks.PostBidTask;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.PackageInfoUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.ecyql.ECYQLClient;
import com.yahoo.mobile.client.share.ecyql.callback.ECApiCallback;
import com.yahoo.mobile.client.share.ecyql.model.ECApiResponse;
import com.yahoo.mobile.client.share.ecyql.model.ECYQLRequest;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All of the class's state is static, so every instance shares one YQL client and one wssid,
 * including an instance installed through setMockInstance.
 */
public class ECAuctionClient {

    /**
     * Called only from the background cache refresh in listingProducts, and only when the fresh
     * listing parses with a positive total.
     */
    public static interface IAuctionClientListener {
        public void onApiDataReady(ECDataModel data);
    }

    /**
     * Default sort key and order that getBoothListingV2 sends when the caller passes an empty
     * sortBy or sortOrder.
     */
    public static final String SEARCHV2_SORTBY_PTIME = "ptime";
    public static final String SEARCHV2_SORTORDER_DESC = "desc";

    /**
     * The one client every request helper goes through. It is set by getInstance or replaced by
     * setMockECYQLClient, and it stays null until one of them runs.
     */
    private static ECYQLClient sECYQLClient;
    /**
     * Declared volatile so that the unlocked first check in getInstance sees a fully built
     * instance that another thread published.
     */
    private static volatile ECAuctionClient sAuctionClient;
    /**
     * Static despite its prefix. It holds the last wssid passed to setClientWssid and is read when
     * getInstance builds a new YQL client.
     */
    private static String mWssid;

    /**
     * Tag passed along with the exceptions that getBadgeList and getPopularSellers report to
     * FlurryTracker.
     */
    private static final String TAG = ECAuctionClient.class.getSimpleName();

    /**
     * Lazy double-checked creation. The unlocked test also looks at sECYQLClient, but inside the
     * lock only a missing instance leads to building, and the instance and its client are then
     * created together in one step.
     */
    public static ECAuctionClient getInstance() {
        if (sAuctionClient == null || sECYQLClient == null) {
            synchronized (ECAuctionClient.class) {
                // Checked again under the class lock, so two threads that both pass the first test
                // still build only one instance and one client.
                if (sAuctionClient == null) {
                    // create client
                    sAuctionClient = new ECAuctionClient();
                    // The YQL client is created inside the same lock as the singleton, so every
                    // method that dereferences sECYQLClient relies on getInstance having run
                    // first.
                    // No request logging, and the SSL check stays on.
                    sECYQLClient = new ECYQLClient(ECAuctionApplication.getAppContext(),
                            10000, 10000, 10000, false, false,
                            FeatureControlUtils.isEnableStetho() ? new StethoInterceptor() : null);
                    // The platform ANDROID_ID from Settings.Secure is handed to the client once,
                    // when it is created.
                    sECYQLClient.setAndroidId(Settings.Secure.getString(ECAuctionApplication.getAppContext()
                            .getContentResolver(), Settings.Secure.ANDROID_ID));
                    // Trace data is computed only here, so its deviceType and deviceUuid stay
                    // fixed for the life of this client.
                    sECYQLClient.setTraceData(createTraceData().toString());
                    // setup the account related field
                    if (ECAccountUtils.isLogin()) {
                        IAccount account = ECAccountUtils.getActiveAccount();
                        if (account != null) {
                            // The device's tracking (A/B) cookies go first, then the account's
                            // cookies, as the Cookie header of the signed-in queries.
                            String trackingCookie = ECAccountManager.getInstance().getTrackingCookie();
                            // Example: tracking cookie "A=1" and account cookies "B=2" give "A=1;
                            // B=2". An empty tracking cookie sends the account cookies alone.
                            sECYQLClient.setYcookies(TextUtils.isEmpty(trackingCookie)
                                    ? account.getCookieString()
                                    : trackingCookie + "; " + account.getCookieString());
                            // A null or empty stored wssid leaves the new client without one until
                            // renewAccountWssid or setClientWssid supplies it.
                            if (mWssid != null && !mWssid.equals("")) {
                                sECYQLClient.setWssid(mWssid);
                            }
                        }
                    }
                }
            }
        }
        return sAuctionClient;
    }
    
    /**
     * Replaces the instance that getInstance hands out. It is synchronized on the class, the same
     * lock getInstance takes while building, and it leaves sECYQLClient untouched.
     */
    public synchronized static void setMockInstance(ECAuctionClient client){
        sAuctionClient = client;
    }    

    /**
     * Builds the trace data attached to every request:
     * coServerName, actCode, deviceType, deviceOS, serverId (= android_app), deviceUuid.
     */
    public static JSONObject createTraceData() {
        JSONObject traceData = new JSONObject();
        // A JSONException only stops the filling; the object built up to that point is still
        // returned.
        try {
            traceData.put("coServerName", "");
            traceData.put("actCode", "");
            traceData.put("deviceType", DeviceUtils.INSTANCE.isTablet() ? "Tablet" : "Mobile");
            traceData.put("deviceOS", "android");
            traceData.put("serverId", "android_app");
            traceData.put("deviceUuid", DeviceUtils.getDeviceUUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return traceData;
    }

    /**
     * Replaces the static client that every helper uses, so the change reaches all instances at
     * once.
     */
    public void setMockECYQLClient(ECYQLClient client) {
        sECYQLClient = client;
    }

    public ECYQLClient getECYQLClient() {
        return sECYQLClient;
    }

    /**
     * Returns the static wssid last set through setClientWssid, or null if none has been set yet.
     */
    public String getClientWssid() {
        return mWssid;
    }

    /**
     * Updates both the static copy and the live client. The client must already exist, so
     * getInstance has to have run.
     */
    public void setClientWssid(String wssid) {
        mWssid = wssid;
        sECYQLClient.setWssid(wssid);
    }

    /**
     * Sends the item's toString as the data field with POST after renewing the wssid. The result
     * is true only when a body arrives and ECYDHTLogResult parses it as ok; no body, a null parse
     * or a result that is not ok all give false.
     */
    public boolean insertYDHTLog(ECYDHTData item) {
        renewAccountWssid();
        String log = item.toString();
        HashMap<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("data", log);
        String strResult = sendRequest("ydht_log",
                bodyMap, null, false, "POST");
        if (strResult != null) {
            ECYDHTLogResult result = ECYDHTLogResult.parse(strResult);

            if (result != null && result.isOk())
                return true;
        }

        return false;
    }

    public ECSystemMaintenance getSystemMaintenanceSchedule() {
        // Here and below, the maps named headerMap are passed as the statement's urlParams, not as
        // HTTP headers; this one is empty, so the statement runs with no parameters.
        HashMap<String, String> headerMap = new HashMap<String, String>();
        String queryResponse = query("get_maintenance_schedule", headerMap);
        // parseResultAndClass receives the raw body, which is null when no response arrives.
        return ECDataModel.parseResultAndClass(queryResponse, ECSystemMaintenance.class);
    }

    public ECAutoComplete getAutoComplete(String keyword) {
        String strResult;
        // The parameters come from ECSearchDataModel in standard-search form. A null keyword
        // leaves query unset, so only what toQueryMap produces from an empty model is sent.
        ECSearchDataModel dataModel = new ECSearchDataModel();

        if (null != keyword) {
            dataModel.queryParams.put("query", keyword);
        }
        Map<String, String> map = dataModel.toQueryMap(ECSearchDataModel.APITYPE.STD_SEARCH);

        strResult = query("keyworksuggestion", map);
        if (null == strResult) {
            return null;
        }

        return ECAutoComplete.parseAutoComplete(strResult);
    }

    /**
     * 
     * @param auctionId
     * @param isDetail true to request the "detail" view, false for the "default" view
     * @return
     */
    public ECProductDetail getProductItem(String auctionId, boolean isDetail, boolean fallbackData) {
        // Delegates with addPageView false, so this overload never asks the server to count a page
        // view.
        return getProductItem(auctionId, isDetail, fallbackData, false);
    }

    /**
     * Two transports. With an ActCo cookie record the call goes straight to the YQL client so that
     * the response headers can be read; without one it goes through query. fallbackData chooses
     * parseStringWithError, which keeps an answer that has no result, over parseYqlResult, which
     * returns null for it.
     */
    public ECProductDetail getProductItem(String auctionId, boolean isDetail, boolean fallbackData,
            boolean addPageView) {
        String strResult = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", auctionId);
        map.put("view", (isDetail) ? "detail" : "default");
        // addPageView is sent as "1" only when true; when false the key is left out rather than
        // sent as "0".
        if (addPageView) {
            map.put("addPageView", "1");
        }

        // When the account manager holds ActCo values, its three fields go out as extra request
        // parameters.
        ECActCo coCookieInfo = ECAccountManager.getInstance().getActCo();
        
        if (coCookieInfo != null) {
            map.put("coServername", coCookieInfo.getCsn1());
            map.put("coServername2", coCookieInfo.getCsn2());
            map.put("adActionCode", coCookieInfo.getActc());
            
            // The Set-Cookie header of this response is stored through setAucCsCookies. directBuy
            // and forceAddToCart later read the parsed cookies back and send them with add_to_cart
            // through requestWithCookies.
            ECApiResponse apiResponse = sECYQLClient.queryYQLWithResponse("get_product_item_details",
                    map, null, false, "GET", null, null, null);
            if (apiResponse != null) {
                ECAccountManager.getInstance().setAucCsCookies(apiResponse.getHeader("Set-Cookie"));
                strResult = apiResponse.getBodyString();
            }
        } else {
            strResult = query("get_product_item_details", map);
        }

        if (strResult == null) {
            return null;
        }
        if (fallbackData) {
            return parseStringWithError(strResult);
        } else {
            return parseYqlResult(strResult, ECProductDetail.class);
        }
    }

    public ECMultiProductDetail getMultiProductItemInfo(
            List<String> listingIdList, boolean isDetail) {
        String strResult;
        // A null or empty id list returns null without any request.
        if (ArrayUtils.isEmpty(listingIdList)) {
            return null;
        }
        String listWrapper = "\"";
        String listSeperator = ",";
        
        Map<String, String> bodyMap = new HashMap<String, String>();
        StringBuilder idStrBuilder = new StringBuilder();
        String sep = "";
        // The ids are quoted and joined with commas, with no trailing separator: ids 12 and 34
        // become "12","34" with the quote marks included.
        for (String listingId : listingIdList) {
            idStrBuilder.append(sep).append(listWrapper).append(listingId).append(listWrapper);
            sep = listSeperator;
        }
        bodyMap.put("$IDS$", idStrBuilder.toString());
        // The view value is quoted the same way as the ids, so the parameter holds "detail" or
        // "default" together with its quote marks.
        bodyMap.put("$VIEW$", (isDetail) ?
                listWrapper + "detail" + listWrapper :
                listWrapper + "default" + listWrapper);
        
        strResult = request("get_multi_product_item_details",
                bodyMap, null, "GET");

        if (strResult == null) {
            return null;
        }
        return ECMultiProductDetail.parseString(strResult);
    }

    public ECListingBidInfo getListingBidInfo(String listingID, int offset, int limit,
            boolean all) {
        String strResult;
        Map<String, String> map = new HashMap<String, String>();
        // all becomes showAll "1" or "0"; offset and limit go out as start and count, unchecked.
        map.put("listingId", listingID);
        map.put("showAll", (all) ? "1" : "0");
        map.put("start", String.valueOf(offset));
        map.put("count", String.valueOf(limit));

        strResult = query("get_listing_bid_info", map);
        if (strResult == null) {
            return null;
        }
        return parseYqlResult(strResult, ECListingBidInfo.class);
    }

    public ECPostResponseBase postBid(String listingId, PostBidTask.BID_WAY type, int quantity, int price) {
        renewAccountWssid();
        /*
         * type: 1 → Manual 2 → Auto bid 3 → Direct Buy
         */
        String bidWay = null;

        // Any other bid way, null included, returns null before the bid is sent, although the
        // wssid renewal above has already gone out.
        if (PostBidTask.BID_WAY.MANUAL.equals(type)) {
            bidWay = "1";
        } else if (PostBidTask.BID_WAY.AUTO_BID.equals(type)) {
            bidWay = "2";
        } else if (PostBidTask.BID_WAY.DIRECT_BUY.equals(type)) {
            bidWay = "3";
        } else {
            return null;
        }

        String strResponse;
        Map<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("listingId", listingId);
        bodyMap.put("quantity", String.valueOf(quantity));
        bodyMap.put("price", String.valueOf(price));
        bodyMap.put("type", bidWay);

        strResponse = request("post_bid",
                bodyMap, null, "POST");

        if (strResponse == null) {
            return null;
        }
        return parseYqlResults(strResponse, ECPostResponseBase.class);
    }

    /**
     * The result object is pulled out with parseResult and its text handed to parseArgument; a
     * missing body or result at either step gives null.
     */
    public ECPrismRelatedListings getPrismRelatedItems(String auctionId) {
        ECPrismRelatedListings listings = null;
        String strResult = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", auctionId);

        strResult = query("get_prism_related_listings", map);
        if (strResult != null) {
            JSONObject jsonObj = ECDataModel.parseResult(strResult);
            if (jsonObj != null) {
                listings = ECDataModel.parseArgument(jsonObj.toString(),
                        ECPrismRelatedListings.class);
            }
        }

        return listings;
    }

    public ECAdvertisements getAdvertisements(String categoryId) {
        String strResult = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("categoryId", categoryId);
        // The type value is fixed, so categoryId is the only parameter the caller varies.
        map.put("type", "mip");

        strResult = query("get_advertisement", map);
        if (strResult == null) {
            return null;
        }
        return parseYqlResult(strResult, ECAdvertisements.class);
    }

    /**
     * Reads CMS content through a cache keyed by item type and key, fetches it on a miss, parses
     * it according to the item type and writes it back only when it is both fresh and valid.
     */
    public Object getCmsContent(String itemType, String itemTypeKey) {
        Object dataModel = null;
        boolean validContent = true;
        boolean fromCache = false;
        
        CacheUtils.CacheConfig cacheConfig = CacheUtils.CacheConfig.CmsInfo;
        // Sub key example: itemType "A" with itemTypeKey "B" gives "A_B".
        String cacheSubKey = itemType + "_" + itemTypeKey;
        String strResult = CacheUtils.getCacheSynchronized(
                cacheConfig, cacheSubKey);
        // An empty cached string counts as a miss, just like a missing one.
        if (!TextUtils.isEmpty(strResult)) {
            fromCache = true;
        }
        
        if (!fromCache) {
            Map<String, String> map = new HashMap<String, String>();
            // ccode, property and service are fixed; only moduleId and cmsDataKey change from call
            // to call.
            map.put("ccode", "tw");
            map.put("property", "auction2");
            map.put("service", "auctionapp");
            map.put("moduleId", itemType);
            map.put("cmsDataKey", itemTypeKey);

            strResult = query("get_cms_content", map);
            if (strResult == null) {
                return null;
            }
        }

        // PromotionUtils maps the item type to a parser. Each case marks the content invalid when
        // it is null or lacks the one field checked, but the model is still returned; validContent
        // only decides whether it gets cached.
        switch (PromotionUtils.INSTANCE.getPromotionType(itemType)) {
            case INDEX:
                ECCmsDiscoveryStreamBanner cmsDsBanner = parseCmsResult(strResult, ECCmsDiscoveryStreamBanner.class);
                if (cmsDsBanner == null || ArrayUtils.isEmpty(cmsDsBanner.getTable())) {
                    // both null and empty are invalid
                    validContent = false;
                }
                dataModel = cmsDsBanner;
                break;
            case REGISTRATION:
                ECCmsRegContent regContent = parseCmsResult(strResult, ECCmsRegContent.class);
                if (regContent == null || TextUtils.isEmpty(regContent.getTitle1())) {
                    // both null and empty are invalid
                    validContent = false;
                }
                dataModel = regContent;
                break;
            case PROMOTION:
                ECCmsPromotionMainContent promoMainContent = parseCmsResult(strResult, ECCmsPromotionMainContent.class);
                if (promoMainContent == null || TextUtils.isEmpty(promoMainContent.getImage())) {
                    // both null and empty are invalid
                    validContent = false;
                }
                dataModel = promoMainContent;
                break;
            case PROMOTION_GRID:
                ECCmsGridContent PromoGridContent = parseCmsResult(strResult, ECCmsGridContent.class);
                if (PromoGridContent == null || ArrayUtils.isEmpty(PromoGridContent.getGridItems())) {
                    // both null and empty are invalid
                    validContent = false;
                }
                dataModel = PromoGridContent;
                break;
            case MWEB:
                ECCmsWebContent cmsWebContent = parseCmsResult(strResult, ECCmsWebContent.class);
                if (cmsWebContent == null || TextUtils.isEmpty(cmsWebContent.getTitle())) {
                    // both null and empty are invalid
                    validContent = false;
                }
                dataModel = cmsWebContent;
                break;
            // An unknown type returns null, and nothing is written to the cache.
            default:
                return null;
        }
        
        // Only freshly fetched, valid content is written. A cache hit is parsed but neither
        // revalidated nor rewritten.
        if (validContent && !fromCache) {
            CacheUtils.setCacheSynchronized(cacheConfig, cacheSubKey, strResult);
        }
        return dataModel;
    }

    /**
     * Sends op "shelve". The three public wrappers differ only in the op string they pass to
     * changeListingStatus.
     */
    public ECPostResponseBase takeListingOnShelf(String listingId) {
        return changeListingStatus(listingId, "shelve");
    }

    public ECPostResponseBase takeListingOnShelfWithBargain(String listingId) {
        return changeListingStatus(listingId, "shelveWithBargain");
    }

    public ECPostResponseBase takeListingOffShelf(String listingId) {
        return changeListingStatus(listingId, "close");
    }

    /**
     * Renews the wssid, posts op and id, and reads the reply with parseYqlResults, whose target
     * type reads query.results itself. The result is null when no response arrives.
     */
    private ECPostResponseBase changeListingStatus(String listingId, String operation) {
        renewAccountWssid();
        String strResponse;
        Map<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("op", operation);
        bodyMap.put("id", listingId);
        strResponse = request("change_listing_status",
               bodyMap, null, "POST");

        if (strResponse == null) {
            return null;
        }
        return parseYqlResults(strResponse, ECPostResponseBase.class);
    }

    public ECAllStoreSetting getAllStoreSetting(String productId) {
        Map<String, String> map = new HashMap<String, String>();

        // A null productId leaves categoryId out, so the request carries no category parameter at
        // all.
        if (productId != null) {
            map.put("categoryId", productId);
        }

        String strResponse = query("get_all_store_setting", map);
        if (strResponse == null) {
            return null;
        }

        return parseYqlResult(strResponse, ECAllStoreSetting.class);
    }

    /**
     * The id is posted after a wssid renewal; parseYqlResults reads the reply.
     */
    public ECPostResponseBase deleteListing(String listingId) {
        renewAccountWssid();
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("id", listingId);
        String strResponse = request("delete_listing",
                headerMap, null, "POST");
        if (strResponse == null) {
            return null;
        }
        return parseYqlResults(strResponse, ECPostResponseBase.class);
    }

    public ECSellerListings getSellerListings(AucPostedItemFilterType filterType,
            int offset, int limit) {

        Map<String, String> headerMap = new HashMap<String, String>();
        String state = "0";
        // Filter to status code: ALL is 0, GOINGTO 1, ONSHELF 2, OFFSHELF 3 sorted by endTime
        // descending, ILLEGAL 4, OUT_OF_STOCK 2 narrowed by a quantity range, and anything else
        // falls back to 0.
        switch (filterType) {
            case FILTER_ALL:
                state = "0";
                break;
            case FILTER_GOINGTO:
                state = "1";
                break;
            case FILTER_ONSHELF:
                state = "2";
                break;
            case FILTER_OFFSHELF:
                state = "3";
                headerMap.put("sortBy", "endTime");
                headerMap.put("sortOrder", "desc");
                break;
            case FILTER_ILLEGAL:
                state = "4";
                break;
            case FILTER_OUT_OF_STOCK:
                state = "2";
                // on-shelf listings with a total quantity of exactly zero
                headerMap.put("totalQuantityFrom", "0");
                headerMap.put("totalQuantityTo", "0");
                break;
            default:
                state = "0";
                break;
        }

        // Status, start and count are added after the switch, so the sort and quantity keys that a
        // case set travel alongside them.
        headerMap.put("status", state);
        headerMap.put("start", String.valueOf(offset));
        headerMap.put("count", String.valueOf(limit));

        String strResponse = query("get_seller_listing",
                headerMap);
        if (strResponse == null) {
            return null;
        }
        return parseYqlResult(strResponse, ECSellerListings.class);
    }

    public ECListingQAQuestions getListingQAQuestions(ECConstants.MY_AUCTION_VIEW_TYPE viewType,
            int offset, int limit, ECListingQAFilterType filterType) {

        // A zero limit returns null with no request; other limits are sent as given.
        if (limit == 0) {
            return null;
        }

        String strResponse = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        String filterStatus = null;
        // NO_REPY is the enum's own spelling. A filter type that matches no case leaves
        // filterStatus null, and status is then left out.
        switch (filterType) {
            case ALL:
                filterStatus = "all";
                break;
            case NO_REPY:
                filterStatus = "no_reply";
                break;
            case REPLY:
                filterStatus = "reply";
                break;
        }

        if (filterStatus != null) {
            headerMap.put("status", filterStatus);
        }
        // 180 days, about half a year
        headerMap.put("day", "180");
        // Sorted newest first by creation time.
        headerMap.put("sortBy", "createtime");
        headerMap.put("sortOrder", "DESC");
        headerMap.put("start", String.valueOf(offset));
        headerMap.put("count", String.valueOf(limit));

        // Only the BUYER and SELLER views send a request. Any other view type leaves strResponse
        // null, and null is returned.
        if (viewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER) {
            strResponse = query("get_merchandise_qa_buyer_questions",
                    headerMap);
        } else if (viewType == ECConstants.MY_AUCTION_VIEW_TYPE.SELLER) {
            strResponse = query("get_merchandise_qa_seller_questions",
                    headerMap);
        }

        ECListingQAQuestions questions = null;
        if (null != strResponse) {
            questions = parseYqlResult(strResponse, ECListingQAQuestions.class);
        }

        return questions;
    }
    
    public ECListingQAQuestions getListingQAQuestionDetailFromItemPage(String listingId,
            int offset, int limit, boolean isLogin) {
        // Delegates with isWithRatings false.
        return getListingQAQuestionDetailFromItemPage(listingId, offset, limit, isLogin, false);
    }
    
    public ECListingQAQuestions getListingQAQuestionDetailFromItemPage(String listingId,
            int offset, int limit, boolean isLogin, boolean isWithRatings) {

        // A null listing id returns null without any request.
        if (listingId == null) {
            new StringBuilder("listing id is null, start :")
                    .append(offset)
                    .append(", count")
                    .append(limit)
                    .append(",islogin :").append(isLogin);
            return null;
        }

        String strResponse = null;
        Map<String, String> headerMap = new HashMap<String, String>();

        headerMap.put("listingId", listingId);
        headerMap.put("start", String.valueOf(offset));
        headerMap.put("count", String.valueOf(limit));
        // withRating is sent as "1" only when requested; otherwise the key is absent.
        if (isWithRatings) {
            headerMap.put("withRating", "1");
        }

        // The caller's isLogin flag alone chooses the _auth statement; this method does not check
        // the login state itself.
        if (isLogin) {
            strResponse = query("get_merchandise_qa_question_detail_auth",
                    headerMap);
        } else {
            strResponse = query("get_merchandise_qa_question_detail",
                    headerMap);
        }

        ECListingQAQuestions questions = null;
        if (null != strResponse) {
            questions = parseYqlResult(strResponse, ECListingQAQuestions.class);
        }

        return questions;
    }

    public ECListingQAQuestion getListingQAQuestionDetail(String listingId, String questionId) {
        // Delegates without ratings.
        return getListingQAQuestionDetail(listingId, questionId, false);
    }
    
    public ECListingQAQuestion getListingQAQuestionDetail(String listingId, String questionId,
            boolean isWithRatings) {

        String strResponse = null;
        Map<String, String> headerMap = new HashMap<String, String>();

        headerMap.put("listingId", listingId);
        headerMap.put("id", questionId);
        if (isWithRatings) {
            headerMap.put("withRating", "1");
        }

        // The _auth statement is used whatever the caller's login state, unlike the item-page
        // variant, which chooses by isLogin.
        strResponse = query("get_merchandise_qa_question_detail_auth",
                headerMap);

        ECListingQAQuestion question = null;
        if (null != strResponse) {
            question = parseYqlResult(strResponse, ECListingQAQuestion.class);
        }

        return question;
    }

    /**
     * Asks for the signed-in account's ecid, repeating the request a few times until one arrives.
     */
    public ECAccountEcid getAccountEcid() {
        String strResult = null;
        ECAccountEcid accountEcid = null;
        int retryCount = 3;
        HashMap<String, String> headerMap = new HashMap<String, String>();

        // Up to three attempts with no pause between them, stopping early once an ecid is
        // non-empty or the thread is interrupted. Example: two empty answers and then "x" make
        // three requests and return the third. After three misses, the last parsed object,
        // possibly with an empty ecid, or null is returned.
        do {
            strResult = query("get_account_ecid", headerMap);
            if (strResult != null) {
                accountEcid = parseYqlResult(strResult, ECAccountEcid.class);
            }
            retryCount--;
        } while (!Thread.currentThread().isInterrupted()
                && retryCount > 0 && (accountEcid == null || TextUtils.isEmpty(accountEcid.getEcid())));

        return accountEcid;
    }

    public ECBadge getECBadge() {
        ECBadge badge = null;
        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();

        // Costs up to four requests: up to three inside getAccountEcid, then get_user_badge. An
        // empty but non-null ecid still reaches the badge query.
        ECAccountEcid accountEcid = getAccountEcid();
        if (accountEcid != null && accountEcid.getEcid() != null) {
            headerMap.put("ecid", accountEcid.getEcid());
            strResult = query("get_user_badge", headerMap);
            if (strResult != null) {
                badge = parseYqlResult(strResult, ECBadge.class);
            }
        }

        return badge;
    }

    public ECBadge getUserECBadge(String ecid) {
        ECBadge badge = null;
        String strResult = null;
        // A null ecid returns null without a request.
        if (ecid != null) {
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("ecid", ecid);
            strResult = query("get_user_badge", headerMap);
            if (strResult != null) {
                badge = parseYqlResult(strResult, ECBadge.class);
            }
        }
        return badge;
    }

    public ArrayList<ECBadge> getBadgeList(List<String> idList) {
        ArrayList<ECBadge> badgeList = null;
        String strResult = null;
        if (!ArrayUtils.isEmpty(idList)) {
            StringBuilder ecidStrBuilder = new StringBuilder();
            // Each id is quoted and the ids are comma-joined with no trailing comma: ids a and b
            // give "a","b".
            for (int i = 0; i < idList.size(); i++) {
                ecidStrBuilder.append("\"");
                ecidStrBuilder.append(idList.get(i));
                ecidStrBuilder.append("\"");
                if (i != idList.size() - 1) {
                    ecidStrBuilder.append(",");
                }
            }
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("$ECID_LIST$", ecidStrBuilder.toString());

            // RuntimeExceptions from the query or from parsing are rethrown in debug builds. In
            // other builds they are printed and reported through FlurryTracker with the id list,
            // and badgeList stays null.
            try {
                strResult = query("get_user_badge_list", headerMap);
                // parseBadgeList puts the badges back into the order of idList.
                badgeList = parseBadgeList(strResult, idList);
            } catch(RuntimeException e) {
                if (ECAuctionApplication.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                    FlurryTracker.logCatchedException(e, TAG, "ecidList=" + idList);
                }
            }
        }

        return badgeList;
    }

    public ECRatingInfo getRatingInfo(String ecid) {

        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("ecid", ecid);

        strResult = query("get_ratinginfo", headerMap);
        if (strResult == null) {
            return null;
        }
        // The body is parsed by ECRatingInfo's own parser rather than by the Gson helpers at the
        // end of this class.
        return ECRatingInfo.parseRatingInfo(strResult);
    }

    public ECRatingsList getRatingsList(String ecid, int userMode, int ratingType, int start) {
        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("ecid", ecid);
        headerMap.put("userMode", String.valueOf(userMode));
        // The start argument is sent under the name page, while ratingType goes out as type.
        headerMap.put("page", String.valueOf(start));
        headerMap.put("type", String.valueOf(ratingType));

        strResult = request("get_rating_list", headerMap,
                null, "GET");
        // The body, null included, goes straight to parseYqlResult.
        return parseYqlResult(strResult, ECRatingsList.class);
    }

    /**
     * The JSON keys differ from the argument names: operation goes out as userMode, txId as
     * orderId and convId as action. The JSON travels as field parameters, while ecid is a
     * statement parameter.
     */
    public ECPostResponseBase putModifyRatings(String ecid, String operation, String txId,
            String convId) {
        renewAccountWssid();
        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("ecid", ecid);

        JSONObject ratingObjJson = new JSONObject();
        try {
            ratingObjJson.put("userMode", operation);
            ratingObjJson.put("orderId", txId);
            ratingObjJson.put("action", convId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("jsonData",
                StringUtils.toYQLAcceptableString(ratingObjJson.toString()));
        strResult = request("put_modify_rating", headerMap, bodyMap,
                "POST");

        return parseYqlResults(strResult, ECPostResponseBase.class);
    }

    public ECAccountBalance getAccountBalance() {
        String strResult = null;
        HashMap<String, String> headerMap = new HashMap<String, String>();

        strResult = query("get_account_balance", headerMap);
        // No parameters. The body, null included, goes straight to ECAccountBalance's parser.
        return ECAccountBalance.parseAccountBalance(strResult);
    }

    public ECPermissionCheckResult getPermissionCheck() {
        return getPermissionCheck("0");
    }

    /**
     * The same check for the given operation scope (e.g. "3" for buyer views, "0" for seller views).
     */
    public ECPermissionCheckResult getPermissionCheck(String operation) {
        String strResult = null;
        ECPermissionCheckResult checkResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        // Without an ecid stored in PreferenceUtils, no request is made and null is returned. The
        // stored object is read twice, once for the check and once for the value.
        if (PreferenceUtils.INSTANCE.getAccountEcid() != null) {
            headerMap.put("id", PreferenceUtils.INSTANCE.getAccountEcid().getEcid());
            headerMap.put("operation", operation);

            strResult = request("permission_check", headerMap,
                    null, "GET");
            checkResult = ECPermissionCheckResult.parsePermissionCheckResult(strResult);
        }
        return checkResult;
    }

    public EC2LCCheck get2LCStatusCheck() {
        String strResult = null;
        HashMap<String, String> headerMap = new HashMap<String, String>();
        // A GET with no parameters. The body, null included, goes to EC2LCCheck's parser.
        strResult = request("check_2lc", headerMap,
                null, "GET");
        return EC2LCCheck.parse2LCCheck(strResult);
    }

    /**
     * Each track method builds one JSON event stamped with System.currentTimeMillis, puts it under
     * jsonData and posts track_data. It returns the response body, null when no response arrives,
     * or "" when building the JSON throws before the request goes out.
     */
    public String trackAddToCart(String listingId, String productId, String price, String modelId) {
        JSONObject trackRoot = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            trackRoot.put("timestamp", timestamp);
            // modelId goes out under url and productId under title; the keys do not follow the
            // argument names.
            trackRoot.put("url", modelId);
            trackRoot.put("price", price);
            trackRoot.put("title", productId);
            trackRoot.put("id", listingId);
            trackRoot.put("eventname", "addtocart");
            trackRoot.put("property", "auction");
            headerMap.put("jsonData",
                    StringUtils.toYQLAcceptableString(trackRoot.toString()));
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    public String trackItemPosting(String id, String title, String price, String url,
            String status) {
        // The keys mirror the arguments one to one, with eventname itemposting.
        JSONObject trackRoot = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            trackRoot.put("timestamp", timestamp);
            trackRoot.put("status", status);
            trackRoot.put("url", url);
            trackRoot.put("price", price);
            trackRoot.put("title", title);
            trackRoot.put("id", id);
            trackRoot.put("eventname", "itemposting");
            trackRoot.put("property", "auction");

            headerMap.put("jsonData",
                    StringUtils.toYQLAcceptableString(trackRoot.toString()));
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    public String trackDeepLink(String action, String webUrl) {
        // Carries only weburl and action besides the fixed eventname and property.
        JSONObject trackRoot = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            trackRoot.put("timestamp", timestamp);
            trackRoot.put("weburl", webUrl);
            trackRoot.put("action", action);
            trackRoot.put("eventname", "webDeepLink");
            trackRoot.put("property", "auction");

            headerMap.put("jsonData",
                    StringUtils.toYQLAcceptableString(trackRoot.toString()));
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * isPositive goes out as action and the ecid as from.
     */
    public String trackSmartRating(String isPositive, String ecid) {
        JSONObject trackRoot = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            trackRoot.put("timestamp", timestamp);
            trackRoot.put("eventname", "smartrating");
            trackRoot.put("property", "auction");
            trackRoot.put("action", isPositive);
            trackRoot.put("from", ecid);
            
            headerMap.put("jsonData",
                    StringUtils.toYQLAcceptableString(trackRoot.toString()));
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * notifyButton goes out as action under the fixed eventname cut_price.
     */
    public String trackCutPriceNotify(String notifyButton) {
        JSONObject trackRoot = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            trackRoot.put("timestamp", timestamp);
            trackRoot.put("eventname", "cut_price");
            trackRoot.put("property", "auction");
            trackRoot.put("action", notifyButton);

            headerMap.put("jsonData",
                    StringUtils.toYQLAcceptableString(trackRoot.toString()));
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * The caller supplies the eventname here, whereas the other flat track methods fix theirs.
     */
    public String trackPromotion(String eventname, String action) {
        JSONObject trackRoot = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            trackRoot.put("timestamp", timestamp);
            trackRoot.put("eventname", eventname);
            trackRoot.put("property", "auction");
            trackRoot.put("action", action);
            
            headerMap.put("jsonData",
                    StringUtils.toYQLAcceptableString(trackRoot.toString()));
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * productId goes out as productID and adInfo as ad.
     */
    public String trackAD(String productId, String keyword, String adInfo) {
        JSONObject trackRoot = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            trackRoot.put("timestamp", timestamp);
            trackRoot.put("eventname", "ad");
            trackRoot.put("property", "auction");
            trackRoot.put("productID", productId);
            trackRoot.put("ad", adInfo);
            trackRoot.put("keyword", keyword);

            headerMap.put("jsonData",
                    StringUtils.toYQLAcceptableString(trackRoot.toString()));
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * The error text is placed in the JSON as given, under the key error.
     */
    public String trackTumblrVideoDRMError(String error) {
        JSONObject trackRoot = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            trackRoot.put("timestamp", timestamp);
            trackRoot.put("eventname", "tumblrVideoDRMError");
            trackRoot.put("property", "auction");
            trackRoot.put("error", error);
            
            headerMap.put("jsonData",
                    StringUtils.toYQLAcceptableString(trackRoot.toString()));
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Returns nothing and catches any Exception around the request, so a failure there is only
     * printed.
     */
    public void trackCmsDiscoveryStreamClick(String position, String total) {
        JSONObject trackRoot = new JSONObject();
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            trackRoot.put("timestamp", timestamp);
            trackRoot.put("position", position);
            trackRoot.put("total", total);
            trackRoot.put("eventname", "cms_click");
            trackRoot.put("property", "auction");
            headerMap.put("jsonData",
                    StringUtils.toYQLAcceptableString(trackRoot.toString()));
            request("track_data", headerMap,
                    null, "POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nests the event under a 2LC key, with a device block built from Build fields and the
     * os.version system property. Unlike the flat events above, jsonData is the raw JSON text, not
     * passed through toYQLAcceptableString.
     */
    public String track2LCStatus(String ecid, String action) {
        JSONObject trackRoot = new JSONObject();
        JSONObject lcStatusJson = new JSONObject();
        JSONObject deviceJson = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            lcStatusJson.put("timestamp", timestamp);
            deviceJson.put("andriod_version", Build.VERSION.RELEASE);
            deviceJson.put("manufacturer", Build.MANUFACTURER);
            deviceJson.put("model", Build.MODEL);
            deviceJson.put("brand", Build.BRAND);
            deviceJson.put("device", Build.DEVICE);
            deviceJson.put("product", Build.PRODUCT);
            deviceJson.put("id", Build.ID);
            deviceJson.put("core", System.getProperty("os.version"));
            lcStatusJson.put("device", deviceJson);
            lcStatusJson.put("action", action);
            lcStatusJson.put("ecid", ecid);
            trackRoot.put("2LC", lcStatusJson);
            trackRoot.put("property", "auction");

            headerMap.put("jsonData", trackRoot.toString());
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Uses the same device block as track2LCStatus but under ylcHelp and without an action; it is
     * also sent without toYQLAcceptableString.
     */
    public String track2LCHelp(String ecid) {
        JSONObject trackRoot = new JSONObject();
        JSONObject lcErrorJson = new JSONObject();
        JSONObject deviceJson = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            lcErrorJson.put("timestamp", timestamp);
            deviceJson.put("andriod_version", Build.VERSION.RELEASE);
            deviceJson.put("manufacturer", Build.MANUFACTURER);
            deviceJson.put("model", Build.MODEL);
            deviceJson.put("brand", Build.BRAND);
            deviceJson.put("device", Build.DEVICE);
            deviceJson.put("product", Build.PRODUCT);
            deviceJson.put("id", Build.ID);
            deviceJson.put("core", System.getProperty("os.version"));
            lcErrorJson.put("device", deviceJson);
            lcErrorJson.put("ecid", ecid);
            trackRoot.put("ylcHelp", lcErrorJson);
            trackRoot.put("property", "auction");
            headerMap.put("jsonData", trackRoot.toString());
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Shares the ylcHelp key with track2LCHelp but sends phone, mail and issue with a smaller
     * device block, and this one is passed through toYQLAcceptableString.
     */
    public String trackSmartRatingHelp(String ecid, String mobileNum, String mail, String desc) {
        JSONObject trackRoot = new JSONObject();
        JSONObject lcErrorJson = new JSONObject();
        JSONObject deviceJson = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            lcErrorJson.put("timestamp", timestamp);
            deviceJson.put("andriod_version", Build.VERSION.RELEASE);
            deviceJson.put("model", Build.MODEL);
            deviceJson.put("brand", Build.BRAND);
            lcErrorJson.put("device", deviceJson);
            lcErrorJson.put("ecid", ecid);
            lcErrorJson.put("phone", mobileNum);
            lcErrorJson.put("mail", mail);
            lcErrorJson.put("issue", desc);
            trackRoot.put("ylcHelp", lcErrorJson);
            trackRoot.put("property", "auction");
            headerMap.put("jsonData",
                    StringUtils.toYQLAcceptableString(trackRoot.toString()));
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Null strings become "" so that each of those keys is present. The error object is nested as
     * errorTrack, and because org.json's put removes a key whose value is null, a null error
     * leaves errorTrack out. Any Exception is caught and printed.
     */
    public String trackErrorStatus(
            String errorType,
            String page,
            String ecid,
            String wssid, String desc,
            JSONObject error) {
        JSONObject trackRoot = new JSONObject();
        JSONObject errorJson = new JSONObject();
        JSONObject deviceJson = new JSONObject();
        String strResult = "";
        Map<String, String> headerMap = new HashMap<String, String>();
        try {
            long timestamp = System.currentTimeMillis();
            String appVersion = PackageInfoUtils.getVersionName();
            errorJson.put("timestamp", timestamp);
            errorJson.put("app_version", appVersion);
            deviceJson.put("andriod_version", Build.VERSION.RELEASE);
            deviceJson.put("manufacturer", Build.MANUFACTURER);
            deviceJson.put("model", Build.MODEL);
            deviceJson.put("brand", Build.BRAND);
            deviceJson.put("device", Build.DEVICE);
            deviceJson.put("product", Build.PRODUCT);
            deviceJson.put("id", Build.ID);
            deviceJson.put("core", System.getProperty("os.version"));
            
            errorJson.put("device", deviceJson);
            errorJson.put("error",
                    (errorType == null) ? "" : errorType);
            errorJson.put("errorSource",
                    (page == null) ? "" : page);
            errorJson.put("ecid", (ecid == null) ? "" : ecid);
            errorJson.put("wssid", (wssid == null) ? "" : wssid);
            errorJson.put("msg", (desc == null) ? "" : desc);
            errorJson.put("errorTrack", error);
            trackRoot.put("errorStatus", errorJson);
            trackRoot.put("property", "auction");
            headerMap.put("jsonData", trackRoot.toString());
            strResult = request("track_data", headerMap,
                    null, "POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Calls getAccountEcid first, so up to three extra requests run before the report is posted. A
     * missing ecid is sent as "", and the device block also carries the device UUID.
     */
    public void trackUncaughtException() {
        JSONObject trackRoot = new JSONObject();
        JSONObject infoRoot = new JSONObject();
        JSONObject deviceJson = new JSONObject();
        Map<String, String> map = new HashMap<String, String>();
        ECAccountEcid ecid = getAccountEcid();

        try {
            infoRoot.put("timestamp", System.currentTimeMillis());
            infoRoot.put("app_version", PackageInfoUtils.getVersionName());
            deviceJson.put("andriod_version", Build.VERSION.RELEASE);
            deviceJson.put("manufacturer", Build.MANUFACTURER);
            deviceJson.put("model", Build.MODEL);
            deviceJson.put("brand", Build.BRAND);
            deviceJson.put("device", Build.DEVICE);
            deviceJson.put("product", Build.PRODUCT);
            deviceJson.put("id", Build.ID);
            deviceJson.put("deviceUUID", DeviceUtils.getDeviceUUID());
            deviceJson.put("core", System.getProperty("os.version"));
            infoRoot.put("device", deviceJson);
            infoRoot.put("ecid", ecid != null ? ecid.getEcid() : "");

            trackRoot.put("uncaughtExceptionInfo", infoRoot);
            trackRoot.put("property", "auction");

            map.put("jsonData", trackRoot.toString());
            request("track_data", map,
                    null, "POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void trackWebPerformance(Uri uri, String timeSpent) {
        // A null uri or time returns before any work is done.
        if (uri == null || timeSpent == null) {
            return;
        }
        
        JSONObject trackRoot = new JSONObject();
        JSONObject dataRoot = new JSONObject();
        Map<String, String> map = new HashMap<String, String>();
        
        try {
            // Only the host and the last path segment are sent, never the full URI.
            dataRoot.put("urihost", uri.getHost());
            dataRoot.put("uriLastPath", uri.getLastPathSegment());
            dataRoot.put("timespent", timeSpent);
            trackRoot.put("webperformance", dataRoot);
            trackRoot.put("property", "auction");

            map.put("jsonData", trackRoot.toString());
            request("track_data", map,
                    null, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a response arrives, parses and reports post success; a JSONException or a
     * missing body gives false.
     */
    public boolean updateProfile(String nickName) {
        Map<String, String> bodyMap = new HashMap<String, String>();
        JSONObject dataJSON = new JSONObject();
        ECProfileResult result = null;

        try {
            dataJSON.put("nickname", nickName);
            bodyMap.put("data", StringUtils.toYQLAcceptableString(dataJSON.toString()));
            String response = request("update_profile", bodyMap,
                    null, "POST");
            result = ECProfileResult.parsePostResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result != null && result.isPostSuccess();
    }

    /**
     * Uses sendRequest with isEncode true, unlike updateProfile's plain request. The base64 image
     * travels as its own parameter beside the crop JSON.
     */
    public boolean updateProfileImage(int x, int y, int w, int h, String base64String) {
        Map<String, String> bodyMap = new HashMap<String, String>();
        JSONObject dataJSON = new JSONObject();
        ECProfileResult result = null;

        try {
            dataJSON.put("cropx", x);
            dataJSON.put("cropy", y);
            dataJSON.put("croph", h);
            dataJSON.put("cropw", w);
            String jsonStr = StringUtils.toYQLAcceptableString(dataJSON.toString());
            bodyMap.put("imageBase64", base64String);
            bodyMap.put("data", jsonStr);
            String response = sendRequest("update_profile_image", bodyMap,
                    null, true, "POST");
            result = ECProfileResult.parsePostResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result != null && result.isPostSuccess();
    }

    /**
     * listingId and id are statement parameters, while answer and images are field parameters.
     * images is sent only when non-empty, after toYQLAcceptableString. A missing body reaches
     * parseYqlResults, which returns null for it.
     */
    public ECPostResponseBase replyListingQAQuestion( String listingId, String questionId,
            String answerString, String uploadedImages) {
        renewAccountWssid();
        Map<String, String> headerMap = new HashMap<String, String>();

        headerMap.put("listingId", listingId);
        headerMap.put("id", questionId);

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("answer", answerString);
        if (!TextUtils.isEmpty(uploadedImages)) {
            bodyMap.put("images",
                    StringUtils.toYQLAcceptableString(uploadedImages));
        }

        String strResponse = request("reply_listing_qa_question",
                headerMap, bodyMap, "POST");
        ECPostResponseBase postResponse = parseYqlResults(strResponse, ECPostResponseBase.class);

        return postResponse;
    }

    /**
     * Unlike the reply, question and images go out as statement parameters, and there are no field
     * parameters.
     */
    public ECPostResponseBase addNewListingQuestion(String listingId, String question, String images) {
        renewAccountWssid();
        Map<String, String> headerMap = new HashMap<String, String>();

        headerMap.put("listingId", listingId);
        headerMap.put("question", question);
        if (!TextUtils.isEmpty(images)) {
            headerMap.put("images", StringUtils.toYQLAcceptableString(images));
        }

        String strResponse = request("add_listing_qa_question",
                headerMap, null, "POST");
        ECPostResponseBase postResponse = parseYqlResults(strResponse, ECPostResponseBase.class);

        return postResponse;
    }

    /**
     * A missing body becomes null in parseYqlResults.
     */
    public ECPostResponseBase deleteListingQuestion(String listingId, String qaId) {
        renewAccountWssid();
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("listingId", listingId);
        headerMap.put("id", qaId);

        String strResult = request("delete_listing_question", headerMap, null, "POST");
        return parseYqlResults(strResult, ECPostResponseBase.class);
    }

    public ECMessageBoards getMessageBoards(String ecid, int viewAs,
            int boardType, boolean isUnread, int offset, int limit) {

        // A zero limit returns null without any request.
        if (limit == 0) {
            return null;
        }

        String strResponse = null;
        Map<String, String> headerMap = new HashMap<String, String>();

        headerMap.put("ecid", ecid);
        headerMap.put("viewAs", String.valueOf(viewAs));
        // type is sent only for board types 0 and 1; any other value asks with no type filter.
        if (boardType == 0 || boardType == 1) {
            headerMap.put("type", String.valueOf(boardType));
        }
        if (isUnread) {
            // isUnread is sent as the text "true", and only when set.
            headerMap.put("isUnread", String.valueOf(isUnread));
        }
        headerMap.put("start", String.valueOf(offset));
        headerMap.put("count", String.valueOf(limit));

        strResponse = query("get_message_boards", headerMap);

        ECMessageBoards messageBoards = null;
        if (null != strResponse) {
            messageBoards = ECMessageBoards.parseMessageBoards(strResponse);
        }

        return messageBoards;
    }

    /**
     * Uses the same statement as getMessageBoards with an id added, and parses the answer as a
     * single board.
     */
    public ECMessageBoard getMessageBoard(String ecid, int viewAs, String boardId,
            int offset, int limit) {

        if (limit == 0) {
            return null;
        }

        String strResponse = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("ecid", ecid);
        headerMap.put("viewAs", String.valueOf(viewAs));
        headerMap.put("id", boardId);
        headerMap.put("start", String.valueOf(offset));
        headerMap.put("count", String.valueOf(limit));

        strResponse = query("get_message_boards", headerMap);

        ECMessageBoard messageBoard = null;
        if (null != strResponse) {
            messageBoard = ECMessageBoard.parseMessageBoard(strResponse);
        }

        return messageBoard;
    }

    /**
     * Posts after a wssid renewal; viewAs and boardType are sent as decimal strings.
     */
    public ECPostResponseBase postMessage(String ecid, String boardId, int viewAs,
            int boardType, String content) {
        renewAccountWssid();
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("ecid", ecid);
        headerMap.put("id", boardId);
        headerMap.put("viewAs", String.valueOf(viewAs));
        headerMap.put("type", String.valueOf(boardType));
        headerMap.put("content", content);

        String strResponse = request("post_message",
                headerMap, null, "POST");
        return parseYqlResults(strResponse, ECPostResponseBase.class);
    }

    public ECOrders getOrders(int viewAs, int paymentType, long timeFrom, long timeTo,
            int offset, int limit) {

        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();

        headerMap.put("viewAs", String.valueOf(viewAs));

        // paymentType is forwarded only for 1, 2, 4 or 5; any other value leaves it out.
        if (paymentType == 1
                || paymentType == 2
                || paymentType == 4
                || paymentType == 5) {
            headerMap.put("paymentType", String.valueOf(paymentType));
        }

        // timeMode is fixed at "1", and timeFrom and timeTo are sent as given under createTimeFrom
        // and createTimeTo.
        headerMap.put("timeMode", "1");
        headerMap.put("createTimeFrom", String.valueOf(timeFrom));
        headerMap.put("createTimeTo", String.valueOf(timeTo));
        headerMap.put("start", String.valueOf(offset));
        headerMap.put("count", String.valueOf(limit));

        strResult = query("get_orders", headerMap);

        if (strResult == null) {
            return null;
        }
        return parseYqlResult(strResult, ECOrders.class);
    }

    public ECCarriers getCarriers() {
        String strResult = null;
        HashMap<String, String> headerMap = new HashMap<String, String>();
        strResult = request("get_carriers", headerMap,
                null, "GET");
        // The body, null included, goes straight to parseYqlResult.
        return parseYqlResult(strResult, ECCarriers.class);
    }

    /**
     * Reuses the get_orders statement with an id and view withRatings, and parses the answer as
     * one ECOrder.
     */
    public ECOrder getOrderDetail(int viewAs, String orderId) {

        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();

        headerMap.put("viewAs", String.valueOf(viewAs));
        headerMap.put("id", orderId);
        headerMap.put("view", "withRatings");

        strResult = query("get_orders", headerMap);

        if (strResult == null) {
            return null;
        }
        return parseYqlResult(strResult, ECOrder.class);
    }
    
    public ECPostResponseBase postOrderAction(String userId, String orderId, String jsonData) {
        renewAccountWssid();
        String strResult = null;

        Map<String, String> headerMap = new HashMap<String, String>(); // "query" part
        headerMap.put("userId", userId);
        headerMap.put("orderId", orderId);
        // jsonData is sent exactly as the caller built it; no toYQLAcceptableString is applied
        // here.
        headerMap.put("jsonData", jsonData);

        strResult = request("insert_order_action", headerMap,
                null, "POST");
        if (strResult == null) {
            return null;
        }
        return parseYqlResults(strResult, ECPostResponseBase.class);
    }

    public ECRatingMessages getCannedRatingMessages(String userId) {
        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("userId", userId);

        strResult = query("get_rating_messages", headerMap);
        if (strResult == null) {
            return null;
        }
        return parseYqlResult(strResult, ECRatingMessages.class);
    }

    public ECPostResponseBase insertCannedRatingMessage(String userId, String text) {
        renewAccountWssid();
        String strResult = null;
        ECPostResponseBase postResponse = null;

        Map<String, String> headerMap = new HashMap<String, String>(); // "query" part
        String jsonString = null;

        // Any exception while the JSON is built leaves jsonString null. In that case no request is
        // sent and null is returned. The request itself uses isEncode true.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", text);
            jsonString = StringUtils.toYQLAcceptableString(jsonObject.toString());
        } catch (Exception e) {
            jsonString = null;
        }

        if (!TextUtils.isEmpty(jsonString)) {
            headerMap.put("userId",userId);
            headerMap.put("jsonData", jsonString);

            strResult = sendRequest("insert_canned_rating_message", headerMap, null,
                    true, "POST");
            if (strResult != null) {
                postResponse = parseYqlResults(strResult, ECPostResponseBase.class);
            }
        }

        return postResponse;
    }

    public ECBiddedListings getBiddedListings(String listType, int offset, int limit) {
        Map<String, String> headerMap = new HashMap<String, String>();

        headerMap.put("type", listType);
        headerMap.put("start", String.valueOf(offset));
        headerMap.put("count", String.valueOf(limit));

        String strResponse = query("get_bidded_listings", headerMap);
        // The body, null included, goes straight to parseYqlResult.
        return parseYqlResult(strResponse, ECBiddedListings.class);
    }

    public ECProducts searchProducts(final ECSearchDataModel dataModel) {

        // STD_SEARCH parameters are sent to searchproduct and parsed by ECProducts.
        Map<String, String> map = dataModel.toQueryMap(ECSearchDataModel.APITYPE.STD_SEARCH);
        String strResult = query("searchproduct", map);

        if (strResult == null) {
            return null;
        }
        return ECProducts.parseProducts(strResult);
    }

    /**
     * Returns listing products from the cache when allowed, optionally refreshing that cache in
     * the background, and otherwise fetches them synchronously and caches results that have a
     * positive total.
     */
    public ECProducts listingProducts(ECSearchDataModel dataModel, boolean useCache,
            final IAuctionClientListener dataListener) {
        String strResult = null;
        ECProducts products = null;
        // Held weakly so that the pending background callback does not keep the listener alive.
        final WeakReference<IAuctionClientListener> weakListener = new WeakReference<ECAuctionClient.IAuctionClientListener>(dataListener);

        // SEARCH_LIST parameters, which also supply the cache key below.
        Map<String, String> map = dataModel.toQueryMap(ECSearchDataModel.APITYPE.SEARCH_LIST);

        boolean loadOnline = true;
        // The sub key of the last cache look-up; a fetch without one is stored under the default key.
        String listingCacheSubKey = null;
        if (useCache) {
            // The key joins only the parameter values, in the map's iteration order, and hashes
            // the text; the names are not part of it. For example, values "5" and "shoes" join as
            // "5shoes" or "shoes5" before hashing.
            StringBuilder keyBuilder = new StringBuilder();
            for (Map.Entry<String, String> param : map.entrySet()) {
                keyBuilder.append(param.getValue());
            }

            int paramHashCode = keyBuilder.toString().hashCode();

            final CacheUtils.CacheConfig cacheConfig = CacheUtils.CacheConfig.ListingProducts;
            final String cacheSubKey = String.valueOf(paramHashCode);
            listingCacheSubKey = cacheSubKey;
            strResult = CacheUtils.getCacheSynchronized(cacheConfig, cacheSubKey);
            // Any non-null cached text counts as a hit: it is parsed and returned, and no
            // synchronous fetch follows.
            if (strResult != null) {
                products = ECProducts.parseProducts(strResult);

                // With offline caching enabled, the listing statement is also fired asynchronously
                // with a callback, whereas the synchronous path below uses searchproduct. A
                // failure is ignored.
                if (cacheConfig.isUsingOfflineCache()) {
                    // refresh the cache in the background and notify the listener
                    sECYQLClient.queryYQLWithResponse("listing", map, null, false, "GET",
                            new ECApiCallback() {

                                @Override
                                public void onFailure(IOException e) {
                                }

                                @Override
                                public void onResponse(ECApiResponse response) {
                                    String strResult = response.getBodyString();
                                    ECProducts products = ECProducts.parseProducts(strResult);
                                    // The cache is rewritten and the listener told only when the
                                    // fresh result parses with a positive total.
                                    if (products != null && products.total > 0) {
                                        CacheUtils.setCacheSynchronized(cacheConfig, cacheSubKey,
                                                strResult);

                                        // The listener may have been collected by the time the
                                        // response arrives; in that case no one is notified.
                                        IAuctionClientListener listener = weakListener.get();
                                        if (listener != null) {
                                            listener.onApiDataReady(products);
                                        }
                                    }
                                }
                            }, null, null);
                }

                loadOnline = false;
            }
        }

        // Runs on a cache miss or when caching is off. Only results with a positive total are
        // written back.
        if (loadOnline) {
            strResult = query("searchproduct", map);
            if (strResult != null) {
                products = ECProducts.parseProducts(strResult);
                if (products != null && products.total > 0) {
                    if (listingCacheSubKey != null) {
                        CacheUtils.setCacheSynchronized(CacheUtils.CacheConfig.ListingProducts, listingCacheSubKey, strResult);
                    } else {
                        CacheUtils.setCache(CacheUtils.CacheConfig.ListingProducts, strResult);
                    }
                }
            }
        }

        return products;
    }

    public ECProducts listingSellerProducts(int offset, int limit, String catId, String ecid) {
        String strResult = null;
        Map<String, String> map = new HashMap<String, String>();
        // Paging goes through the $START$ and $COUNT$ keys. keyword is sent empty and property is
        // fixed, so only the category and seller narrow the search.
        map.put("$START$", String.valueOf(offset));
        map.put("$COUNT$", String.valueOf(limit));
        map.put("catId", catId);
        map.put("seller", ecid);
        map.put("property", "auction");
        map.put("keyword", "");

        strResult = query("searchproductPagination", map);

        if (strResult == null) {
            return null;
        }
        return ECProducts.parseProducts(strResult);
    }

    public ECCategories getCategoryPath(String categoryId) {

        String strResult = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", categoryId);

        strResult = query("get_category_path", map);
        // The body, null included, goes straight to parseYqlResult.
        return parseYqlResult(strResult, ECCategories.class);
    }

    /**
     * 
     * @param categoryId
     * @return the parsed category
     */
    public ECCategory getCategory(String categoryId) {
        String strResult = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", categoryId);

        strResult = query("get_category", map);
        return parseYqlResult(strResult, ECCategory.class);
    }

    /**
     * Two statements are rendered by generateYQLQuery from the same id map, joined with "; " and
     * sent as one yql_multi GET. Their order matters, because parseCategoryWithCategoryTree reads
     * the category from the first result and the path from the second.
     */
    public ECCategory getCategoryWithPath(String categoryId) {
        String strResult = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", categoryId);

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(
                sECYQLClient.generateYQLQuery("get_category", map, null))
                .append("; ")
                .append(sECYQLClient.generateYQLQuery("get_category_path", map, null));
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("queries", queryBuilder.toString());

        strResult = request("yql_multi", bodyMap,
                null, "GET");
        if (strResult == null) {
            return null;
        }
        return parseCategoryWithCategoryTree(strResult);
    }

    /**
     * @param category
     * @return the category list if succeed, null otherwise
     */
    public ECCategories getSubCategories(ECCategory category) {
        ECCategories categories;
        List<ECCategory> categoryList = new ArrayList<ECCategory>();

        // Level -1 is answered locally from ECCategoryData, without any request.
        if (category.getLevel() == -1) {
            for (ECCategoryData.CategoryElement initElement : ECCategoryData.category) {
                // A root-level entry: level 0, not a leaf, no parent.
                ECCategory eh = new ECCategory(initElement.categoryId, initElement.title, null, 0, false,
                        null, null, null, null, null, null, null, null, null, null, null, null);
                categoryList.add(eh);
            }
            categories = new ECCategories(categoryList);
        } else {
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("id", category.getId());
            String strResult = null;
            strResult = query("get_sub_categories", headerMap);
            if (strResult == null) {
                return null;
            }
            // Sub categories arrive in the category list of a product answer. A failed parse keeps
            // the empty list created above, so an ECCategories object still comes back.
            ECProducts eProducts = ECProducts.parseProducts(strResult);
            if (eProducts != null) {
                categoryList = eProducts.category;
            }
            categories = new ECCategories(categoryList);
        }

        return categories;
    }
    
    /**
     * Returns the fixed 100000 whatever the data model holds, without any request.
     */
    public int getMaxPriceForProductListing(ECSearchDataModel dataModel) {
        return 100000;
    }

    public ArrayList<ECProductDetail> getFollowedItems(int offset, int limit) {
        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        // Paging goes through the $START$ and $COUNT$ keys, and parseYqlResultList copes with one
        // result or many.
        headerMap.put("$START$", String.valueOf(offset));
        headerMap.put("$COUNT$", String.valueOf(limit));

        strResult = query("get_followed_items", headerMap);
        return parseYqlResultList(strResult, ECProductDetail.class);
    }

    public ECWatchIdList getFollowedItemsId() {
        int step = 100;
        int start = 0;
        int total = -1;

        ECWatchIdList followedItemsIdList = null;
        Map<String, String> headerMap;

        // Pages of 100, each starting at the number of ids already collected, until that count
        // reaches the total read from the first page. Example: a total of 250 asks with start 0,
        // 100 and 200, then stops at 250 ids.
        do {
            headerMap = new HashMap<String, String>();

            // fist time
            if (followedItemsIdList == null) {
                start = 0;
                headerMap.put("start", String.valueOf(start));
            } else {
                start = followedItemsIdList.getListingId().size();
                headerMap.put("start", String.valueOf(start));
            }

            headerMap.put("count", String.valueOf(step));

            // A null page, meaning no response or no parse, stops the loop; what was gathered so
            // far is returned, and that is null if the first page failed.
            ECWatchIdList temp = parseYqlResult(query("get_followed_items_id", headerMap),
                    ECWatchIdList.class);
            // network or parsing error
            if (temp == null)
                break;
            // first time
            if (followedItemsIdList == null)
                followedItemsIdList = temp;
            else
                followedItemsIdList.getListingId().addAll(temp.getListingId());
            // The total is taken from the first page only; later pages cannot change the stopping
            // point.
            if (total < 0)
                total = followedItemsIdList.getTotal();
            // an empty page means no more ids will come
            if (ArrayUtils.isEmpty(temp.getListingId()))
                break;
        } while (!Thread.currentThread().isInterrupted()
                && total > followedItemsIdList.getListingId().size());

        return followedItemsIdList;
    }

    /**
     * Asks without start or count and reads only the total; the result is 0 when nothing parses.
     */
    public int getFollowedItemsCount() {
        int followedItemsCount = 0;
        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();

        strResult = query("get_followed_items_id", headerMap);

        ECWatchIdList followedItemsIdList = parseYqlResult(strResult, ECWatchIdList.class);

        if (followedItemsIdList != null) {
            followedItemsCount = followedItemsIdList.getTotal();
        }
        return followedItemsCount;
    }

    public ECFollowedItem addFollowedItem(String listingId) {
        renewAccountWssid();
        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("listingId", listingId);
        
        // Posts the listing id after a wssid renewal and reads the reply as an ECFollowedItem.
        strResult = request("add_followed_item", headerMap,
                null, "POST");
        return parseYqlResult(strResult, ECFollowedItem.class);
    }

    public ECFollowedItem removeFollowedItem(String listingId) {
        renewAccountWssid();
        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("listingId", listingId);
        // request is static, so this class-qualified call is the same helper that the other
        // methods call unqualified.
        strResult = ECAuctionClient
                .request("remove_followed_item", headerMap,
                        null, "POST");
        return parseYqlResult(strResult, ECFollowedItem.class);
    }

    public ArrayList<ECSellerInfo> getFavoriteSellers(int offset, int limit) {

        String strResult = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("$START$", String.valueOf(offset));
        map.put("$COUNT$", String.valueOf(limit));

        // Paging goes through the $START$ and $COUNT$ keys.
        strResult = query("get_favorite_sellers", map);

        ArrayList<ECSellerInfo> sellerList = parseYqlResultList(strResult, ECSellerInfo.class);
        if (!ArrayUtils.isEmpty(sellerList)) {
            HashMap<String, ECSellerInfo> favouriteMap = new HashMap<String, ECSellerInfo>();
            ArrayList<ECSellerInfo> retList = new ArrayList<ECSellerInfo>();
            // Each parsed seller has setFavorite(true) applied in place, so the returned list
            // comes back with every entry marked favorite.
            for (ECSellerInfo info : sellerList) {
                info.setFavorite(true);
                if (favouriteMap.get(info.getEcid()) == null) {
                    retList.add(info);
                    favouriteMap.put(info.getEcid(), info);
                } else {
                    String.format(
                            "getFavoriteSellers; Found duplicated item !! ecid=%s, name=%s",
                            info.getEcid(),
                            info.getTitle());
                }
            }
        }

        return sellerList;
    }

    /**
     * Fetches two pages, getPage and getPage + 1, in one yql_multi request, and they are parsed
     * together. Example: getPage 3 asks for pages 3 and 4.
     */
    public ECSellers getTwentyInteresetedSellers(int getPage) {
        // Multi-query
        Map<String, String> headerMap0 = new HashMap<String, String>();
        headerMap0.put("$PAGE$", String.valueOf(getPage));
        Map<String, String> headerMap1 = new HashMap<String, String>();
        headerMap1.put("$PAGE$", String.valueOf(getPage + 1));

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(sECYQLClient.generateYQLQuery("get_interested_sellers", headerMap0, null))
                .append("; ")
                .append(sECYQLClient.generateYQLQuery("get_interested_sellers", headerMap1, null));
        String queries = stringBuilder.toString();

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("queries", queries);
        String result = request("yql_multi", bodyMap,
                null, "GET");

        if (result != null) {
            return ECSellers.parseTwentyInterestedSellers(result);
        } else {
            return null;
        }
    }

    /**
     * Pages through the ids in steps of 100, like getFollowedItemsId.
     */
    public ECFavoriteSellerIdList getFavoriteSellersId() {
        int step = 100;
        int start = 0;
        int total = -1;

        ECFavoriteSellerIdList favoriteSellersIdList = null;
        Map<String, String> map;
        String strResult;
        ECFavoriteSellerIdList temp;

        do {
            map = new HashMap<String, String>();

            // fist time
            if (favoriteSellersIdList == null) {
                start = 0;
                map.put("start", String.valueOf(start));
            } else {
                start = favoriteSellersIdList.getEcid().size();
                map.put("start", String.valueOf(start));
            }

            map.put("count", String.valueOf(step));

            strResult = query("get_favorite_sellers_id", map);
            temp = parseYqlResult(strResult, ECFavoriteSellerIdList.class);

            // An empty page breaks out before it is kept, so an empty first page returns null
            // rather than an empty list, unlike getFollowedItemsId.
            if (temp == null || ArrayUtils.isEmpty(temp.getEcid())) {
                // network or parsing error
                break;
            }

            // first time
            if (favoriteSellersIdList == null)
                favoriteSellersIdList = temp;
            else
                favoriteSellersIdList.getEcid().addAll(temp.getEcid());
            if (total < 0)
                total = favoriteSellersIdList.getTotal();
        } while (!Thread.currentThread().isInterrupted()
                && total > favoriteSellersIdList.getEcid().size());

        return favoriteSellersIdList;
    }

    public int getFavoriteSellerCount() {
        int followedItemsCount = 0;
        String strResult = null;
        HashMap<String, String> headerMap = new HashMap<String, String>();

        // Asks without start or count and reads only the total; the result is 0 when nothing
        // parses.
        strResult = query("get_favorite_sellers_id", headerMap);

        ECFavoriteSellerIdList favoriteSellersIdList = parseYqlResult(strResult, ECFavoriteSellerIdList.class);

        if (favoriteSellersIdList != null) {
            followedItemsCount = favoriteSellersIdList.getTotal();
        }
        return followedItemsCount;
    }

    /**
     * True only when the parsed result's message equals "success"; any other message, or no
     * result, gives false.
     */
    public boolean addFavoriteSeller(String sellerId) {
        renewAccountWssid();
        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("ecid", sellerId);
        strResult = request("add_favorite_seller", headerMap,
                null, "POST");

        JSONObject jobj = ECDataModel.parseResult(strResult);
        if (jobj != null) {
            String resault = jobj.optString("message");

            if ("success".equals(resault)) {
                return true;
            }
        }
        return false;
    }

    public boolean addFavoriteSeller(List<String> sellerIdList) {
        boolean ret = false;
        renewAccountWssid();
        // The wssid is renewed even when the list is empty and nothing is sent.
        if (!ArrayUtils.isEmpty(sellerIdList)) {
            StringBuilder sb = new StringBuilder();
            // Ids are joined with bare commas and no quotes: a and b give a,b. They go under the
            // same ecid key that the single-seller overload uses.
            for (int i = 0; i < sellerIdList.size(); i++) {
                sb.append(sellerIdList.get(i));
                if (i != sellerIdList.size() - 1) {
                    sb.append(",");
                }
            }
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("ecid", sb.toString());

            String strResult = request("add_favorite_seller", headerMap,
                    null, "POST");
            JSONObject jobj = ECDataModel.parseResult(strResult);
            if (jobj != null) {
                String resault = jobj.optString("message");

                if ("success".equals(resault)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public boolean removeFavoriteSeller(String sellerId) {
        renewAccountWssid();
        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("ecid", sellerId);
        // Success is judged by the same "success" message check used by addFavoriteSeller.
        strResult = ECAuctionClient
                .request("remove_favorite_seller", headerMap,
                        null, "POST");
        JSONObject jobj = ECDataModel.parseResult(strResult);
        if (jobj != null) {
            String resault = jobj.optString("message");

            if ("success".equals(resault)) {
                return true;
            }
        }
        return false;
    }

    public ECCategoryPopularSellers getPopularSellers(List<String> catIdList) {
        // A null or empty list returns null without any request.
        int catCount = ArrayUtils.sizeOf(catIdList);
        if (catCount == 0) {
            return null;
        }
        StringBuilder catIds = new StringBuilder();
        for (int i = 0; i < catCount; i++) {
            catIds.append(catIdList.get(i));
            if (i != catCount -1) {
                catIds.append(",");
            }
        }
        
        // A total of 30 is split evenly across the categories with integer division: 4 categories
        // give 7 each, 3 give 10.
        int limit = 30 / catCount;
        String strResult = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("categoryIds", catIds.toString());
        map.put("limit", String.valueOf(limit));

        // RuntimeExceptions are rethrown in debug builds; in other builds they are printed,
        // reported through FlurryTracker with the category list, and null is returned.
        try {
            strResult = query("get_popular_sellers", map);
            return ECCategoryPopularSellers.parse(strResult);
        } catch (RuntimeException e) {
            if (ECAuctionApplication.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                FlurryTracker.logCatchedException(e, TAG, "categoryIds=" + catIdList);
                return null;
            }
        }
    }

    public ECCartCount getCartCount() {
        String strResult = null;
        HashMap<String, String> headerMap = new HashMap<String, String>();

        strResult = request("get_cart_count", headerMap,
                null, "GET");
        if (strResult == null) {
            return null;
        }
        // A null body returns null before ECCartCount's parser runs.
        return ECCartCount.parseString(strResult);
    }

    public boolean isFavoriteSeller(String sellerId) {
        String strResult = null;
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("ecid", sellerId);

        strResult = query("is_favorite_seller", headerMap);
        JSONObject jobj = ECDataModel.parseResult(strResult);
        if (jobj != null) {
            // optBoolean gives false when the key is missing; no result at all also gives false.
            return jobj.optBoolean("isFavoriteSeller");
        }

        return false;
    }
    
    public ECUserInfoAndRating getUserInfoAndRating(String ecid) {
        // An empty or null ecid returns null without any request.
        if (TextUtils.isEmpty(ecid)) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("ecid", ecid);
        StringBuilder queryBuilder = new StringBuilder();

        // each sub query is built from the map as it is at that point
        String ratingInfoQuery = sECYQLClient.generateYQLQuery("get_ratinginfo", map, null);
        // Traced through: the rating query sees only ecid, the seller query sees ecid and view
        // detail, and the promotions query sees ecid, sortBy and sortOrder, because view is
        // removed again before the sort keys are added.
        map.put("view", "detail");
        String sellerInfoQuery = sECYQLClient.generateYQLQuery("get_sellerinfo", map, null);
        map.remove("view");
        map.put("sortBy", "startTime");
        map.put("sortOrder", "desc");
        String promotionsQuery = sECYQLClient.generateYQLQuery("get_promotions_by_ecid", map, null);

        queryBuilder.append(ratingInfoQuery)
                .append("; ")
                .append(sellerInfoQuery)
                .append("; ")
                .append(promotionsQuery);

        Map<String, String> query = new HashMap<String, String>();
        query.put("queries", queryBuilder.toString());
        String strResult = request("yql_multi", query,
                null, "GET");
        if (strResult == null) {
            return null;
        }
        return ECUserInfoAndRating.parseString(strResult);
    }

    public ECUserListingsPromotions getUserPromotions(String ecid) {
        String result = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("ecid", ecid);
        // The same newest-first sort that getUserInfoAndRating uses for its promotions query.
        map.put("sortBy", "startTime");
        map.put("sortOrder", "desc");
        
        result = request("get_promotions_by_ecid", map, 
                null, "GET");
        return result != null ? parseYqlResult(result, ECUserListingsPromotions.class) : null;
    }

    public ECRoleCheckResponse buyerRoleCheck() {
        String result = null;
        Map<String, String> map = new HashMap<String, String>();
        // A GET with no parameters; a missing body gives null before parsing.
        result = request("suspend_check", map, 
                null, "GET");
        return result != null ? ECDataModel.parseResultAndClass(result, ECRoleCheckResponse.class) : null;
    }

    /**
     * type is fixed at "mobile". This is a GET without a wssid renewal, while verifySMSCode renews
     * first and POSTs.
     */
    public ECSMSResponse requestSMSToken(String ecid) {
        String result = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("ecid", ecid);
        map.put("type", "mobile");
        
        result = request("request_sms_token", map, 
                null, "GET");
        return result != null ? ECSMSResponse.parseSMSResponse(result) : null;
    }

    public ECSMSResponse verifySMSCode(String ecid, String token) {
        renewAccountWssid();
        String result = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("ecid", ecid);
        map.put("token", token);
        map.put("type", "mobile");
        
        result = request("submit_sms_token", map,
                null, "POST");
        return result != null ? ECSMSResponse.parseSMSResponse(result) : null;
    }

    public ECSellerInfo getSellerInfo(String ecid) {
        ECSellerInfo sellerInfo = null;
        Map<String, String> headerMap = new HashMap<String, String>(); // "query" part
                                                                       // for query and
                                                                       // listingId
        headerMap.put("ecid", ecid);
        headerMap.put("view", "detail");
        boolean isParseOK = false;

        // A cache hit is parsed without the screen-name check; only a fresh result whose screen
        // name is non-null is written to the cache.
        CacheUtils.CacheConfig cacheConfig = CacheUtils.CacheConfig.SellerInfo;
        // The sub key is the map's toString, so it depends on HashMap order.
        String cacheSubKey = headerMap.toString();
        String strResult = CacheUtils.getCacheSynchronized(cacheConfig, cacheSubKey);
        if (strResult != null) {
            sellerInfo = parseYqlResult(strResult, ECSellerInfo.class);
        } else {
            strResult = request("get_sellerinfo",
                headerMap, null, "GET");
            if (strResult != null) {
                sellerInfo = parseYqlResult(strResult, ECSellerInfo.class);
                if (sellerInfo != null && sellerInfo.getScreenName() != null) {
                    isParseOK = true;
                }
                
                // if parsing is correct, save it into cache
                if (isParseOK) {
                    CacheUtils.setCacheSynchronized(cacheConfig, cacheSubKey, strResult);
                }
            }
        }

        return sellerInfo;
    }

    public ECUserInfo getUserInfo(String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        String strResult = request("get_user_info", map, 
                null, "GET");

        // A missing body gives null before parsing.
        return strResult != null ? parseYqlResult(strResult, ECUserInfo.class) : null;
    }

    public ECUserUpdateResult updateUserInfo(ECUserInfo user, Boolean isHalfUser) {
        renewAccountWssid();
        String strResult = null;
        ECUserUpdateResult updateResult = null;
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("jsonData", prepareJSONForUserInfoSubmit(user));

        // isHalfUser chooses insert_user_info, with the JSON as the only parameter map. Otherwise
        // update_user_info is used, with the user's ecid as userId among the statement parameters
        // and the JSON as field data.
        if (isHalfUser) {
            strResult = sendRequest("insert_user_info", bodyMap, null, true, "POST");
        } else {
            Map<String, String> headerMap = new HashMap<String, String>();
            // A user without an id in mode 0 returns null before any update request goes out,
            // although the wssid has already been renewed.
            if (user.getId() == null && user.getMode() == 0) {
                return updateResult;
            }
            headerMap.put("userId", user.getEcid());
            strResult = sendRequest("update_user_info", headerMap, bodyMap, true, "POST");
        }

        if (strResult != null) {
            updateResult = parseYqlResult(strResult, ECUserUpdateResult.class);
        }
        return updateResult;
    }

    /**
     * Asks only for the shippingDescription setting with userMode "1"; insertUserPreference writes
     * the same setting.
     */
    public ECUserPreference getUserPereference(String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("userMode", "1");
        map.put("settings", "shippingDescription");
        String strResult = request("get_user_preference", map,
                null, "GET");

        return parseYqlResult(strResult, ECUserPreference.class);
    }

    public ECPostResponseBase postRating(String ecid, ECConstants.MY_AUCTION_VIEW_TYPE viewType, 
            String transactionId, int ratingType, String ratingMessage) {

        // BUYER sends userMode "0" and every other view "1". Any exception while the JSON is built
        // is swallowed and leaves dataString null, so nothing is sent and null is returned. The
        // request uses isEncode true.
        renewAccountWssid();
        ECPostResponseBase ratingResult = null;
        Map<String, String> bodyMap = new HashMap<String, String>();
        String dataString = null;
        try {

            JSONObject data = new JSONObject();
            data.put("userMode",
                    ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) ? "0" : "1");
            data.put("orderId", transactionId);
            data.put("type", String.valueOf(ratingType));
            data.put("comment", ratingMessage);

            dataString = data.toString();
            dataString =  StringUtils.toYQLAcceptableString(dataString);

        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(dataString)) {
            bodyMap.put("ecid", ecid);
            bodyMap.put("jsonData", dataString);
            String strResult = sendRequest("insert_rating",
                    bodyMap, null, true,
                    "POST");
            if (strResult != null) {
                ratingResult = parseYqlResults(strResult, ECPostResponseBase.class);
            }
        }
        return ratingResult;
    }

    /**
     * Has the same shape as postRating without a type; remarkId is sent under the orderId key.
     */
    public ECPostResponseBase replyRating(String ecid, ECConstants.MY_AUCTION_VIEW_TYPE viewType,
            String remarkId, String reply) {
        renewAccountWssid();
        ECPostResponseBase replyResult = null;
        Map<String, String> bodyMap = new HashMap<String, String>();
        String dataString = null;
        try {

            JSONObject data = new JSONObject();
            data.put("userMode",
                    ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) ? "0" : "1");
            data.put("orderId", remarkId);
            data.put("comment", reply);

            dataString = data.toString();
            dataString = StringUtils.toYQLAcceptableString(dataString);
        } catch (Exception e) {

        }

        if (!TextUtils.isEmpty(dataString)) {
            bodyMap.put("ecid", ecid);
            bodyMap.put("jsonData", dataString);

            String strResult = sendRequest("replay_rating",
                    bodyMap, null, true, "POST");
            if (strResult != null) {
                replyResult = parseYqlResults(strResult, ECPostResponseBase.class);
            }
        }
        return replyResult;
    }
    
    public ECUserUpdateResult insertUserPreference(String ecid, String shippingDescription) {
        renewAccountWssid();
        String strResult = null;
        ECUserUpdateResult updateResult = null;
        Map<String, String> bodyMap = new HashMap<String, String>();

        // userId is sent both as a parameter and inside the JSON, and this JSON is not passed
        // through toYQLAcceptableString. The request uses isEncode true.
        bodyMap.put("userId", ecid);
        JSONObject dataJSON = new JSONObject();
        try {
            dataJSON.put("userId", ecid);
            dataJSON.put("userMode", "1");
            dataJSON.put("settings", "shippingDescription");
            dataJSON.put("shippingDescription", shippingDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bodyMap.put("jsonData", dataJSON.toString());
        strResult = sendRequest("insert_user_preference", bodyMap, null, true, "POST");
        if (strResult != null) {
            updateResult = parseYqlResult(strResult, ECUserUpdateResult.class);
        }
        return updateResult;
    }

    public String getUserAboutMe(String ecid) {

        String aboutme = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("ecid", ecid);
        
        String strResult = request("get_user_aboutme", map,
                null, "GET");
        if (strResult != null) {
            try {
                JSONObject result = ECDataModel.parseResult(strResult);
                // Reads aboutme from the result object after checkNull on its result key. Any
                // exception, a missing aboutme included, is printed and gives null.
                if (!ECDataModel.checkNull(result, "result")) {
                    aboutme = result.getString("aboutme");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return aboutme;
    }
    
    public ECSellerListings getUserListings(String ecid, int offset, int limit, String custCategory) {
        // An empty ecid returns null. type "4" and hasImage "0" are fixed, and custCategory is
        // sent only when non-empty.
        if (TextUtils.isEmpty(ecid)) {
            return null;
        }

        ECSellerListings listings = null;
        Map<String, String> map = new HashMap<String, String>();

        map.put("ecids", ecid);
        map.put("start", String.valueOf(offset));
        map.put("count", String.valueOf(limit));
        map.put("type", "4");
        map.put("hasImage", "0");
        if (!TextUtils.isEmpty(custCategory)) {
            map.put("custCategory", custCategory);
        }
        String result = request("get_user_listing", map, null, "GET");
        if (result != null) {
            listings = parseYqlResult(result, ECSellerListings.class);
        }
        return listings;
    }

    public ECSlingStoneProducts getDiscoveryStreamItemsSlingStone(final String userecid,
            final int start, final int count) {
        ECSlingStoneProducts slingStoneItems = null;
        String strResult = null;
        boolean fromCache = false;

        // The cache sub key holds only start and count: start 0 with count 20 gives "0_20".
        // userecid goes out as model only on a fetch.
        strResult = CacheUtils.getCacheSynchronized(CacheUtils.CacheConfig.DiscoveryStream,
                start + "_" + count);
        if (!TextUtils.isEmpty(strResult)) {
            fromCache = true;
        }

        if (!fromCache) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("model", userecid);
            map.put("$START$", String.valueOf(start));
            map.put("$COUNT$", String.valueOf(count));
            strResult = query("get_sling_stone", map);
            if (strResult == null) {
                return null;
            }
        }

        // A failed parse returns null, and that body is not cached.
        slingStoneItems = ECSlingStoneProducts.parseString(strResult);

        // if parsing fails, the result is not cached
        if (slingStoneItems != null && !fromCache) {
            CacheUtils.setCacheSynchronized(CacheUtils.CacheConfig.DiscoveryStream, start + "_" + count, strResult);
        }

        return slingStoneItems;
    }

    public ECImageUploadResult imageUpload(String base64Str) {
        // Delegates with isQnaImage false.
        return imageUpload(base64Str, false);
    }

    public ECImageUploadResult imageUpload(String base64Str, boolean isQnaImage) {
        renewAccountWssid();
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("imageContent",
                base64Str);
        if (isQnaImage) {
            bodyMap.put("isQnaImage", "1");
        }
        // Built with ECYQLRequestBuilder as a body-query POST; isQnaImage is added as "1" only
        // when true.
        ECYQLRequest.ECYQLRequestBuilder builder = new ECYQLRequest.ECYQLRequestBuilder("image_upload");
        builder.setQueryParams(bodyMap);
        builder.setBodyQuery(true);
        builder.setQueryMethod(ECYQLRequest.POST);
        ECYQLRequest request = builder.build();
        ECApiResponse apiResponse = sECYQLClient.queryYQLWithResponse(request);
        return parseYqlResult(apiResponse == null ? null : apiResponse.getBodyString(), ECImageUploadResult.class);
    }

    public ECItemSubmitResult itemModify(ECPostDataModel data, String itemId) {
        // prepareJsonStringForItemSubmit returns null on a JSONException, which the overload below
        // treats as no request.
        return itemModify(prepareJsonStringForItemSubmit(data), itemId);
    }

    /**
     * The same request for listing JSON built elsewhere; null JSON sends nothing.
     */
    public ECItemSubmitResult itemModify(String jsonString, String itemId) {
        renewAccountWssid();
        Map<String, String> bodyMap = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        ECItemSubmitResult submitResult = null;
        // The id goes into the query parameters and the listing JSON into the update fields,
        // unlike itemSubmit, which sends jsonData as a query parameter.
        if (jsonString != null) {
            bodyMap.put("jsonData", jsonString);
            params.put("id", itemId);
            ECYQLRequest.ECYQLRequestBuilder builder = new ECYQLRequest.ECYQLRequestBuilder("item_modify");
            builder.setQueryParams(params);
            builder.setUpdateFieldParams(bodyMap);
            builder.setBodyQuery(true);
            builder.setQueryMethod(ECYQLRequest.POST);
            ECYQLRequest request = builder.build();
            ECApiResponse apiResponse = sECYQLClient.queryYQLWithResponse(request);
            if (apiResponse != null) {
                submitResult = parseYqlResult(apiResponse.getBodyString(), ECItemSubmitResult.class);
            }
        }
        return submitResult;
    }

    public ECItemSubmitResult itemSubmit(ECPostDataModel data) {
        // The same null handling as itemModify applies when the JSON cannot be built.
        return itemSubmit(prepareJsonStringForItemSubmit(data));
    }

    /**
     * The same request for listing JSON built elsewhere; null JSON sends nothing.
     */
    public ECItemSubmitResult itemSubmit(String jsonString) {
        renewAccountWssid();
        Map<String, String> bodyMap = new HashMap<String, String>();
        ECItemSubmitResult submitResult = null;
        if (jsonString != null) {
            bodyMap.put("jsonData", jsonString);
            ECYQLRequest.ECYQLRequestBuilder builder = new ECYQLRequest.ECYQLRequestBuilder("item_submit");
            builder.setQueryParams(bodyMap);
            builder.setBodyQuery(true);
            builder.setQueryMethod(ECYQLRequest.POST);
            ECYQLRequest request = builder.build();
            ECApiResponse apiResponse = sECYQLClient.queryYQLWithResponse(request);
            if (apiResponse != null) {
                submitResult = parseYqlResult(apiResponse.getBodyString(), ECItemSubmitResult.class);
            }
        }
        return submitResult;
    }
    
    /**
     * Fetches the current wssid and, when it is non-empty, stores it through setClientWssid, so
     * the write methods that call this first send a fresh wssid with their own request.
     */
    public void renewAccountWssid() {
        String strResult = null;
        strResult = sendRequest("get_wssid", null, null, false, "GET");
        if (strResult != null) {
            ECAccountWssid wssid = ECAccountWssid.parseResultAndClass(strResult, 
                    ECAccountWssid.class);
            // An empty or unparsable wssid leaves the previous one in place.
            if (wssid != null && !TextUtils.isEmpty(wssid.getWssid())) {
                // The store goes through getInstance rather than this; setClientWssid writes
                // static fields, so the shared client receives it either way.
                ECAuctionClient client = ECAuctionClient.getInstance();
                if (client != null) {
                    client.setClientWssid(wssid.getWssid());
                }
            }
        }
    }
    
    /**
     * Makes the same fetch as renewAccountWssid, but only returns the result and does not store it
     * in the client.
     */
    public ECAccountWssid getAccountWssid() {
        String strResult = null;
        strResult = sendRequest("get_wssid", null, null, false, "GET");
        return strResult != null ? ECAccountWssid.parseResultAndClass(strResult, ECAccountWssid.class)
                : null;
    }

    public ECPostResponseBase directBuy(String listingId, String productId, String modelId,
            int quantity) {
        renewAccountWssid();
        String strResult = null;
        Map<String, String> map = new HashMap<String, String>();
        ECPostResponseBase response = null;

        try {
            JSONObject data = new JSONObject();
            data.put("listingId", listingId);
            data.put("productId", productId);
            data.put("modelId", modelId);
            data.put("quantity", quantity);
            map.put("jsonData", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If building the JSON threw, the map stays empty and no request is sent.
        if (map.size() != 0) {
            // Sends the AucCs cookies that getProductItem saved, joined after the user's own
            // cookies.
            strResult = requestWithCookies("add_to_cart", map,
                    "POST", ECAccountManager.getInstance().getParsedAucCsCookies());

            if (strResult != null) {
                response = parseYqlResults(strResult, ECPostResponseBase.class);
            }
        }

        return response;
    }

    public ECPostResponseBase forceAddToCart(String listingId) {
        renewAccountWssid();
        String strResult = null;
        Map<String, String> map = new HashMap<String, String>();
        ECPostResponseBase response = null;

        try {
            JSONObject data = new JSONObject();
            data.put("listingId", listingId);
            // syncWonBid 1 takes the place of the product, model and quantity fields that
            // directBuy sends.
            data.put("syncWonBid", 1);
            map.put("jsonData", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (map.size() != 0) {
            strResult = requestWithCookies("add_to_cart",
                    map, "POST",
                    ECAccountManager.getInstance().getParsedAucCsCookies());
            if (strResult != null) {
                response = parseYqlResults(strResult, ECPostResponseBase.class);
            }
        }

        return response;
    }

    /**
     * Builds the listing JSON for item_submit and item_modify from the posting model, returning
     * null when any JSON put fails.
     */
    private String prepareJsonStringForItemSubmit(ECPostDataModel data) {
        JSONObject dataJSON = new JSONObject();
        try {
            JSONArray paymentJSONArray = new JSONArray();
            JSONArray singleTimeShippingSettingsJSONArray = new JSONArray();
            JSONObject singleTimeShippingJSON = null;
            JSONArray imageArray = new JSONArray();

            dataJSON.put("title", data.getProductName());
            // shelveType is fixed at 1 for every submission.
            dataJSON.put("shelveType", 1);
            
            dataJSON.put("listingDuration", data.getCategoryPickerItem().getCategory()
                    .getListingDuration());
            ECCategory category = data.getCategoryPickerItem().getCategory();
            String categoryId = null;
            // An original category id, when present, wins over the category's own id, and that
            // same id also keys the attributes.
            if (TextUtils.isEmpty(category.getOriginalCategoryId())) {
                categoryId = category.getId();
            } else {
                categoryId = category.getOriginalCategoryId();
            }
            dataJSON.put("catId", categoryId);
            // Attributes are added only when the picker holds an attribute result.
            if (data.getCategoryPickerItem().getCategoryAttributeResult() != null) {
                addCategoryAttribute(dataJSON, categoryId,
                        data.getCategoryPickerItem().getCategoryAttributeResult());
            }

            // image array
            for (String image : data.getPhotoUrls()) {
                // Empty photo URLs are skipped, so the array holds only non-empty entries.
                if (!image.equals(""))
                    imageArray.put(image);
            }
            dataJSON.put("image", imageArray);

            dataJSON.put("currentPrice", data.getProductPrice());
            dataJSON.put("description", data.getProductDesc());
            dataJSON.put("condition", data.getCondition());
            dataJSON.put("locationId", data.getLocation().getLocationId());

            // payment array
            for (String payment : data.getPaymentPickerItem().getAvailablePayment()) {
                paymentJSONArray.put(payment);
            }
            dataJSON.put("payment", paymentJSONArray);

            // shipping array
            if (Boolean.TRUE.equals(data.getDeliveryPickerItem().isAllStoreSetting())) {
                // add all store setting
                dataJSON.put("isPreferenceShippingRuleApplied", 1);
            } else {
                // Without the store-wide rule, each single-time setting becomes an object built
                // from the map's key and value: key "7" with value "60" gives
                // {"id":"7","freight":"60"}. With the rule, no shipping array is sent at all.
                dataJSON.put("isPreferenceShippingRuleApplied", 0);
                for (Map.Entry<String, String> singleTimeObject : data.getDeliveryPickerItem()
                        .getSingleTimeSettingId().entrySet()) {
                    singleTimeShippingJSON = new JSONObject();
                    singleTimeShippingJSON
                            .put("id", singleTimeObject
                                    .getKey());
                    singleTimeShippingJSON.put("freight",
                            singleTimeObject.getValue());
                    singleTimeShippingSettingsJSONArray.put(singleTimeShippingJSON);
                }
                dataJSON.put("shipping",
                        singleTimeShippingSettingsJSONArray);
            }

            dataJSON.put("availability", data.getAvailability());

            // models: with one quantity element
            JSONArray modelArray = new JSONArray();
            JSONObject modelJSON = new JSONObject();
            modelJSON.put("quantity", data.getProductQuantity());
            modelArray.put(modelJSON);
            dataJSON.put("model", modelArray);
            
            // Only bargain value 1 turns bargaining on; any other value sends 0. The auto-price
            // object holds just the positive accept and reject limits, so with both at zero an
            // empty object is sent.
            switch (data.getBargain()) {
                case 1:
                    dataJSON.put("bargain", 1);
                    JSONObject bargainAutoPriceJson = new JSONObject();
                    if (data != null && data.getBargainAutoPrice() != null) {
                        ECBargainAutoPrice bargainAutoPrice = data.getBargainAutoPrice();
                        if (bargainAutoPrice.getAccept() > 0) {
                            bargainAutoPriceJson.put("accept",
                                    bargainAutoPrice.getAccept());
                        }
                        if (bargainAutoPrice.getReject() > 0) {
                            bargainAutoPriceJson.put("reject",
                                    bargainAutoPrice.getReject());
                        }
                        dataJSON.put("bargainAutoPrice",
                                bargainAutoPriceJson);
                    }
                    break;
                default:
                    dataJSON.put("bargain", 0);
            }

            // hashtags is sent only when the list is non-empty.
            if (!ArrayUtils.isEmpty(data.getHashtags())) {
                JSONArray jsonArray = new JSONArray(data.getHashtags());
                dataJSON.put("hashtags", jsonArray);
            }

        } catch (JSONException e) {
            // A JSONException abandons the whole payload and returns null.
            e.printStackTrace();
            return null;
        }
        String jsonString = dataJSON.toString();
        // The finished text passes through toYQLAcceptableString before it is returned.
        return StringUtils.toYQLAcceptableString(jsonString);
    }

    private String prepareJSONForUserInfoSubmit(ECUserInfo user) {
        JSONObject dataJSON = new JSONObject();
        try {
            // Mode 1 sends only mode and, when set, primaryMobileNumber. Any other mode sends the
            // full profile, with mode set to 0 and termsOfService to 1.
            if (1 == user.getMode()) {
                dataJSON.put("mode", 1);
            } else {
                dataJSON.put("userId", user.getId());
                dataJSON.put("firstName", user.getFirstName());
                dataJSON.put("lastName", user.getLastName());
                // nationalId is uppercased and sent only when non-empty; the other profile fields
                // are put even when null.
                if (!TextUtils.isEmpty(user.getNationalId())) {
                    dataJSON.put("nationalId", user.getNationalId()
                            .toUpperCase());
                }
                dataJSON.put("birthday", user.getBirthday());
                dataJSON.put("country", user.getCountry());
                dataJSON.put("zipcode", user.getZipcode());
                dataJSON.put("city", user.getCity());
                dataJSON.put("address", user.getAddress());
                dataJSON.put("taxId", user.getTaxId());
                dataJSON.put("companyName", user.getCompanyName());

                dataJSON.put("mode", 0);
                dataJSON.put("termsOfService", 1);

                if (user.getPhoneNumber() != null) {
                    dataJSON.put("phoneNumber", user.getPhoneNumber());
                }

                dataJSON.put("deviceUUID", DeviceUtils.getDeviceUUID());
                if (!TextUtils.isEmpty(user.getPrimaryEMailString())) {
                    dataJSON.put("primaryMail", user.getPrimaryEMailString());
                }
            }
            // Applies to both branches, so a mode-1 submission can still carry the mobile number.
            if (user.getPrimaryMobileNumber() != null) {
                dataJSON.put("primaryMobileNumber",
                        user.getPrimaryMobileNumber());
            }
        } catch (JSONException e) {
            // A JSONException returns null in place of the JSON text.
            e.printStackTrace();
            return null;
        }
        return dataJSON.toString();
    }

    /**
     * Adds two parallel objects, one mapping keys to values and one mapping the same keys to
     * titles, both keyed by category id and attribute order.
     */
    private void addCategoryAttribute(JSONObject dataJSON, String categoryId,
            List<ECCategoryAttribute> catAttr) {
        JSONObject attributeJSON = new JSONObject();
        JSONObject attributeNameJSON = new JSONObject();
        ECCategoryAttribute attributeObj;
        JSONArray multiValueArray;
        for (int i = 0; i < catAttr.size(); i++) {
            attributeObj = catAttr.get(i);
            // Example: category "123" with attribute order 2 gives the key "123_2".
            String attributeKey = categoryId + "_" + attributeObj.getOrder();
            try {
                attributeNameJSON.put(attributeKey, attributeObj.getTitle());
                // More than one value becomes a JSON array, while a single value is stored as
                // itself.
                if (attributeObj.getValues().size() > 1) {
                    multiValueArray = new JSONArray();
                    for (int j = 0; j < attributeObj.getValues().size(); j++) {
                        multiValueArray.put(attributeObj.getValues().get(j));
                    }
                    attributeJSON.put(attributeKey, multiValueArray);
                } else {
                    attributeJSON.put(attributeKey, attributeObj.getValues().get(0));
                }
            } catch (JSONException e) {
                // A failing attribute is skipped, and the remaining attributes are still added.
                e.printStackTrace();
            }
        }

        // Both objects are set even when the attribute list is empty.
        try {
            dataJSON.put("catAttributes", attributeJSON);
            dataJSON.put("catAttributesName", attributeNameJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public ECSellerCategories getBoothCategory(String sellerId) {
        ECSellerCategories sellerCategories = null;

        // An empty seller id returns null. Otherwise it is a REST GET with the id under
        // $SELLERIDS$.
        if (!TextUtils.isEmpty(sellerId)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("$SELLERIDS$", sellerId);
            String strResult = restGet("boothcategory", params);

            if (strResult != null) {
                sellerCategories = ECSellerCategories.parseArgument(strResult,
                    ECSellerCategories.class);
            }
        }

        return sellerCategories;
    }

    public ECProducts getBoothDefaultCategory(String sellerId) {
        ECProducts products = null;

        if (!TextUtils.isEmpty(sellerId)) {
            Map<String, String> map = new HashMap<String, String>();
            // Fixed parameters ask for the seller's top-level category group: catId and catLevel
            // 0, showCurrentLevel 1.
            map.put("seller", sellerId);
            map.put("catId", "0");
            map.put("catLevel", "0");
            map.put("showCurrentLevel", "1");
            map.put("endPoint", "QueryCategoryGroup");
            map.put("property", "auction");
            String strResult = query("listing", map);
            if (strResult != null) {
                products = ECProducts.parseProducts(strResult);
            }
        }

        return products;
    }

    public ECProducts getBoothListingV2(String sellerId, String categoryId, int showCurrentLevel,
        int catLevel, String sortBy, String sortOrder, int offset, int limit) {
        ECProducts products = null;

        if (!TextUtils.isEmpty(sellerId)) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("seller", sellerId);
            // An empty categoryId becomes "0", and empty sort values fall back to the class
            // constants.
            map.put("catId", TextUtils.isEmpty(categoryId) ? "0" : categoryId);
            map.put("sortBy",
                    TextUtils.isEmpty(sortBy) ? SEARCHV2_SORTBY_PTIME : sortBy);
            map.put("sortOrder", TextUtils.isEmpty(sortOrder) ?
                    SEARCHV2_SORTORDER_DESC : sortOrder);
            map.put("showCurrentLevel", String.valueOf(showCurrentLevel));
            map.put("endPoint", "QueryCategoryGroup");
            map.put("catLevel", String.valueOf(catLevel));
            map.put("property", "auction");
            map.put("start", String.valueOf(offset));
            map.put("count", String.valueOf(limit));

            String strResult = query("listing", map);
            // Unlike getBoothDefaultCategory, the body goes to the parser even when it is null.
            products = ECProducts.parseProducts(strResult);
        }

        return products;
    }

    public ECBargain getBargain(int bargainId) {
        Map<String, String> params = new HashMap<String, String>();
        // A REST GET with the id under $BARGAINID$; a missing body gives null.
        params.put("$BARGAINID$", String.valueOf(bargainId));
        String result = restGet("bargain", params);
        return result != null ? ECBargain.parseArgument(result, ECBargain.class) : null;
    }

    public ECBargains getBargainList(
            ECConstants.MY_AUCTION_VIEW_TYPE viewType,
            String listingId,
            ECBargainHelper.FilterStatus phaseFilter,
            boolean aggregation,
            String dealWith,
            int offset,
            int limit) {
        Map<String, String> params = new HashMap<String, String>();

        // BUYER becomes "buyer" and any other view "seller". aggregate is sent as "true" or
        // "false".
        params.put("userMode", ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)
                ? "buyer" : "seller");
        params.put("aggregate", String.valueOf(aggregation));
        // dateFrom comes from TimesUtils' half-year-ago timestamp.
        params.put("dateFrom", String
                .valueOf(TimesUtils.getHalfYearAgoTimeStamp(false)));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        // listingId, dealWith and phase are sent only when non-empty.
        if (!TextUtils.isEmpty(listingId))
            params.put("listingId", listingId);
        if (!TextUtils.isEmpty(dealWith))
            params.put("dealWith", dealWith);
        if (phaseFilter != null && !TextUtils.isEmpty(phaseFilter.getApiParam()))
            params.put("phase", phaseFilter.getApiParam());

        String result = restGet("bargains", params);
        return result != null ? ECBargains.parseArgument(result, ECBargains.class) : null;
    }

    public ECRestApiPostResponse checkBargainPermission(List<ECBargainListing> listings) {
        renewAccountWssid();
        Map<String, String> params = new HashMap<String, String>();
        // The dryrun flag travels as a query parameter, and the payload carries a fixed price of
        // 1.
        params.put("dryrun", "true");

        JSONObject jsonPayload = null;
        try {
            jsonPayload = new JSONObject();
            // The listings are read back from the list's toString as a JSON array.
            JSONArray listingsJson = new JSONArray(listings.toString());
            jsonPayload.put("listings", listingsJson);
            jsonPayload.put("price", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonPayload != null) {
            String result = restRequest("bargains", params,
                    jsonPayload.toString(), "POST");
            return result != null ? ECDataModel.parseArgument(result, ECRestApiPostResponse.class) : null;
        } else {
            return null;
        }
    }

    public ECRestApiPostResponse createBargain(List<ECBargainListing> listings, String message, String price) {
        renewAccountWssid();
        JSONObject jsonPayload = null;
        try {
            jsonPayload = new JSONObject();
            JSONArray listingsJson = new JSONArray(listings.toString());
            jsonPayload.put("listings", listingsJson);
            jsonPayload.put("message", message);
            jsonPayload.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonPayload != null) {
            // Has the same payload shape as checkBargainPermission, without dryrun and with the
            // caller's message and price. The null params make restRequest skip the query
            // parameters.
            String result = restRequest("bargains", null, jsonPayload.toString(), "POST");
            return result != null ? ECDataModel.parseArgument(result, ECRestApiPostResponse.class) : null;
        } else {
            return null;
        }
    }

    public ECBargainMessages getBargainMessages(int bargainId, int offset, int limit) {
        Map<String, String> params = new HashMap<String, String>();

        // A REST GET with the bargain id under $BARGAINID$ and offset/limit paging.
        params.put("$BARGAINID$", String.valueOf(bargainId));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));

        String result = restGet("bargain_messages", params);
        return result != null ? ECBargainMessages.parseArgument(result, ECBargainMessages.class) : null;
    }

    /**
     * Mark message as "read" on server
     * 
     * This is a special case of getBargainMessages with offset 0 and limit 1.
     * 
     * @param bargainId
     */
    public ECBargainMessages setBargainMessagesRead(int bargainId) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("$BARGAINID$", String.valueOf(bargainId));
        params.put("offset", "0");
        params.put("limit", "1");

        String result = restGet("bargain_messages", params);
        return result != null ? ECBargainMessages.parseArgument(result, ECBargainMessages.class) : null;
    }

    /**
     * Send a bargain message
     * 
     * @param bargainId
     * @param action
     * @param message
     * @param price
     */
    public ECRestApiPostResponse createBargainMessage(int bargainId, String action,
            String message, String price) {
        // Delegates without an image or sticker.
        return createBargainMessage(bargainId, action, message, price, null, null);
    }

    public ECRestApiPostResponse createBargainMessage(int bargainId, String action,
            String message, String price, ECAuctionImage image, String sticker) {
        renewAccountWssid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("$BARGAINID$", String.valueOf(bargainId));
        JSONObject jsonPayload = null;
        try {
            jsonPayload = new JSONObject();
            // Only non-empty fields enter the payload, so an action-only message sends just
            // action.
            if (!TextUtils.isEmpty(action))
                jsonPayload.put("action", action);
            if (!TextUtils.isEmpty(message))
                jsonPayload.put("content", message);
            if (!TextUtils.isEmpty(price))
                jsonPayload.put("price", price);
            if (image != null) {
                // The image is embedded by parsing its toString as a JSON object.
                JSONObject imageJson = new JSONObject(image.toString());
                jsonPayload.put("image", imageJson);
            }
            if (!TextUtils.isEmpty(sticker))
                jsonPayload.put("sticker", sticker);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonPayload != null) {
            String result = restRequest("bargain_messages", params,
                    jsonPayload.toString(), "POST");
            return result != null ? ECDataModel.parseArgument(result, ECRestApiPostResponse.class) : null;
        } else {
            return null;
        }
    }

    /**
     * A YQL select for the statement, with the given parameters as its conditions; the response
     * body, or null without an answer.
     */
    private static String query(String statementKey, Map<String, String> urlParams) {
        return sendRequest(statementKey, urlParams, null, false, ECYQLRequest.GET);
    }

    /**
     * A YQL statement sent with the given method; fieldParams are the fields an update sets.
     */
    private static String request(String statementKey, Map<String, String> urlParams,
                                  Map<String, String> fieldParams, String method) {
        return sendRequest(statementKey, urlParams, fieldParams, false, method);
    }

    /**
     * A YQL statement; with isEncode the query travels encoded in the request body.
     */
    private static String sendRequest(String statementKey, Map<String, String> urlParams,
                                      Map<String, String> fieldParams, boolean isEncode, String method) {
        // The sixth argument is a callback (listingProducts passes one there) and the seventh an
        // extra cookie string (requestWithCookies passes one there). Both are null here, so the
        // response is handed back to this caller, and a null response gives null.
        ECApiResponse response = sECYQLClient.queryYQLWithResponse(statementKey, urlParams, fieldParams,
                isEncode, method, null, null, null);
        return response == null ? null : response.getBodyString();
    }

    /**
     * A YQL statement that also sends the given cookies after the user's cookies.
     */
    private static String requestWithCookies(String statementKey, Map<String, String> urlParams,
                                             String method, List<String> cookies) {
        // Example: cookies "a=1" and "b=2" join as "a=1; b=2". A null or empty list sends no extra
        // cookies.
        String cookieString = cookies == null || cookies.isEmpty() ? null : TextUtils.join("; ", cookies);
        ECApiResponse response = sECYQLClient.queryYQLWithResponse(statementKey, urlParams, null,
                false, method, null, cookieString, null);
        return response == null ? null : response.getBodyString();
    }

    /**
     * A REST call of the statement's path, read with GET.
     */
    private static String restGet(String statementKey, Map<String, String> urlParams) {
        return restRequest(statementKey, urlParams, null, ECYQLRequest.GET);
    }

    /**
     * A REST call of the statement's path, with a JSON body for the methods that take one.
     */
    private static String restRequest(String statementKey, Map<String, String> urlParams,
                                      String body, String method) {
        // Goes through queryAPI, which returns the text directly, so unlike sendRequest there is
        // no ECApiResponse to unwrap.
        ECYQLRequest.ECYQLRequestBuilder builder = new ECYQLRequest.ECYQLRequestBuilder(statementKey)
                .setQueryMethod(method);
        // Null params or a null body are simply not set on the builder.
        if (urlParams != null) {
            builder.setQueryParams(urlParams);
        }
        if (body != null) {
            builder.setBody(body);
        }
        return sECYQLClient.queryAPI(builder.build());
    }

    /**
     * The YQL answer's result (query.results.result, or query.results when it holds no single
     * result object) read by the MAPI Gson; null when there is no such result or it does not parse.
     */
    private static <T> T parseYqlResult(String result, Class<T> clazz) {
        JSONObject data = ECDataModel.parseResult(result);
        return data == null ? null : fromJson(data.toString(), clazz);
    }

    /**
     * The YQL answer's query.results object read by the MAPI Gson, for the types whose
     * converters read the "result", "id" or "errors" members themselves.
     */
    private static <T> T parseYqlResults(String result, Class<T> clazz) {
        // Null or empty text gives null without parsing. A missing query or results object also
        // gives null, and a JSONException is printed before null is returned.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject query = new JSONObject(result).optJSONObject("query");
            JSONObject results = query == null ? null : query.optJSONObject("results");
            return results == null ? null : fromJson(results.toString(), clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An item answer read like parseYqlResult; an answer without a YQL result is read whole, so
     * the error list it carries is kept.
     */
    private static ECProductDetail parseStringWithError(String result) {
        // Example: {"query":{"results":{"result":{...}}}} is read from its result; an answer
        // without one, such as an error body, is read whole, so its fields still reach
        // ECProductDetail.
        JSONObject data = ECDataModel.parseResult(result);
        return fromJson(data != null ? data.toString() : result, ECProductDetail.class);
    }

    /**
     * The get_category + get_category_path multi-query answer: the category (first result) with
     * the path (second result) as its category tree; null when the category does not parse.
     */
    private static ECCategory parseCategoryWithCategoryTree(String result) {
        // parseResultsArray yields the list of multi-query results. A missing second entry gives
        // null text, which Gson reads as null, so the tree is set to null.
        JSONArray results = ECDataModel.parseResultsArray(result);
        if (results == null) {
            return null;
        }
        ECCategory category = fromJson(multiResultJson(results.optJSONObject(0)), ECCategory.class);
        if (category != null) {
            category.setCategoryTree(fromJson(multiResultJson(results.optJSONObject(1)), ECCategories.class));
        }
        return category;
    }

    /** One entry of a multi-query answer: its "result" object, or the entry itself without one. */
    private static String multiResultJson(JSONObject entry) {
        // Example: {"result":{"id":1}} gives {"id":1}, while an entry without result, such as
        // {"id":1}, is used as it is.
        if (entry == null) {
            return null;
        }
        JSONObject result = entry.optJSONObject("result");
        return (result != null ? result : entry).toString();
    }

    /** Reads the CMS models with their own converters. */
    private static final Gson CMS_GSON = new GsonBuilder()
            .registerTypeAdapter(ECCmsDiscoveryStreamBanner.class, new ECCmsDiscoveryStreamBannerConverter())
            .registerTypeAdapter(ECCmsWebContent.class, new ECCmsWebContentConverter())
            .registerTypeAdapter(ECCmsRegContent.class, new ECCmsRegContentConverter())
            .registerTypeAdapter(ECCmsGridContent.class, new ECCmsGridContentConverter())
            .registerTypeAdapter(ECCmsPromotionMainContent.class, new ECCmsPromotionMainContentConverter())
            .create();

    /**
     * The CMS data of the YQL answer's result read by the CMS converters; null when there is no
     * such result or it does not parse.
     */
    private static <T> T parseCmsResult(String result, Class<T> clazz) {
        JSONObject data = ECDataModel.parseResult(result);
        if (data == null) {
            return null;
        }
        // Gson's parse errors and the converters' failures are RuntimeExceptions, and they are
        // caught here, so a bad CMS body gives null.
        try {
            return CMS_GSON.fromJson(data.toString(), clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The YQL answer's results, one result object or an array of them, each read by the MAPI
     * Gson; results that do not parse are left out, and null comes back without any results.
     */
    private static <T> ArrayList<T> parseYqlResultList(String result, Class<T> clazz) {
        // Example: results {"result":[{…},{…}]} give two items and results {"result":{…}} give
        // one. Results without a result key give an empty list, not null. Items that fail to parse
        // are dropped.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject query = new JSONObject(result).optJSONObject("query");
            JSONObject results = query == null ? null : query.optJSONObject("results");
            if (results == null) {
                return null;
            }
            ArrayList<T> list = new ArrayList<>();
            JSONArray array = results.optJSONArray("result");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    T item = fromJson(array.get(i).toString(), clazz);
                    if (item != null) {
                        list.add(item);
                    }
                }
            } else {
                JSONObject single = results.optJSONObject("result");
                T item = single == null ? null : fromJson(single.toString(), clazz);
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads with the MAPI Gson from AucGsonRegistry. Any RuntimeException, Gson's syntax errors
     * among them, is printed and becomes null, and null JSON text yields null, as Gson returns for
     * it.
     */
    private static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return AucGsonRegistry.INSTANCE.getGsonForMAPI().fromJson(json, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The badges of the YQL answer's results, one result object or an array of them, in the
     * order of the asked ids; ids without a badge are left out.
     */
    private static ArrayList<ECBadge> parseBadgeList(String result, List<String> idList) {
        // Null or empty text, or an answer without query.results, gives null, as does a
        // JSONException.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        List<ECBadge> badges = new ArrayList<>();
        try {
            JSONObject query = new JSONObject(result).optJSONObject("query");
            JSONObject results = query == null ? null : query.optJSONObject("results");
            if (results == null) {
                return null;
            }
            JSONArray array = results.optJSONArray("result");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    ECBadge badge = fromJson(array.get(i).toString(), ECBadge.class);
                    if (badge != null) {
                        badges.add(badge);
                    }
                }
            } else {
                JSONObject single = results.optJSONObject("result");
                ECBadge badge = single == null ? null : fromJson(single.toString(), ECBadge.class);
                if (badge != null) {
                    badges.add(badge);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Reorders the badges to follow idList, taking for each id the first badge with an equal
        // ecid. Example: ids [B, A] with results [A, B] give [B, A]; a repeated id repeats its
        // badge, and null ids or ids without a badge are skipped.
        ArrayList<ECBadge> ordered = new ArrayList<>();
        for (String id : idList) {
            for (ECBadge badge : badges) {
                if (id != null && id.equals(badge.getEcid())) {
                    ordered.add(badge);
                    break;
                }
            }
        }
        return ordered;
    }
}
