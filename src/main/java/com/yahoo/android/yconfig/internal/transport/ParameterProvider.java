/*
 * Holds the request parameters for a configuration fetch and serializes them into the JSON POST
 * body. HttpTransport reads the response type, request type, cookie store, GUID and di from it. It
 * may write back the GUID and reason code, or replace the instance with one built from cookie
 * data. getBody() reads the fields together with device, locale, version and install facts. It
 * leaves out optional keys when they are empty.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.SdkInfo;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.SemanticVersion;
import com.yahoo.android.yconfig.internal.utils.DeviceUtils;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.mobile.client.share.apps.ApplicationCore;

import java.net.CookieStore;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterProvider {

    private NetworkRequestType networkRequestType;

    /**
     * toString() gives the lowercase value that getBody() sends as "responseType".
     */
    public static enum ResponseType {
        ASSIGNED("assigned"),
        ALL("all");

        private final String val;

        private ResponseType(String val) {
            this.val = val;
        }

        @Override
        public String toString() {
            return val;
        }
    }

    private String reasonCode;
    private final String advertiserId;
    private final String androidId;
    private final String di;
    private CookieStore cookieStore;
    private String guid;
    private Context context;
    private List<SdkInfo> sdkInfoList;
    private ResponseType responseType;
    private final String lastChangeIndex;
    private Hashtable<String, String> filterData;
    /**
     * Static and filled by the first constructor that runs, then shared by every later instance,
     * even one built with a different context.
     */
    private static String appId;
    private static String shortName;

    /**
     * Always uses ASSIGNED; the request type, cookie store and GUID exist only on instances built
     * through this constructor, and the other constructor leaves them null.
     */
    public ParameterProvider(Context context,
                             List<SdkInfo> sdkInfoList,
                             String di,
                             String lastChangeIndex,
                             Hashtable<String, String> filterData,
                             String advertiserId,
                             String androidId,
                             CookieStore cookieStore,
                             String guid,
                             NetworkRequestType networkRequestType,
                             String reasonCode) {
        this(context, sdkInfoList, ResponseType.ASSIGNED, di, lastChangeIndex, filterData, advertiserId, androidId, reasonCode);
        this.networkRequestType = networkRequestType;
        this.cookieStore = cookieStore;
        this.guid = guid;
    }

    public ParameterProvider(Context context,
                             List<SdkInfo> sdkInfoList,
                             ResponseType responseType,
                             String di,
                             String lastChangeIndex,
                             Hashtable<String, String> filterData,
                             String advertiserId,
                             String androidId,
                             String reasonCode) {
        this.context = context;
        this.sdkInfoList = sdkInfoList;
        this.responseType = responseType;
        this.di = di;
        this.advertiserId = advertiserId;
        this.androidId = androidId;
        this.lastChangeIndex = lastChangeIndex;
        this.filterData = filterData;
        this.reasonCode = reasonCode;

        // The pair is loaded together, so it is only loaded while both are still null.
        if (appId == null && shortName == null) {
            appId = context.getPackageName();
            shortName = context.getString(R.string.PROPERTY_SHORTNAME);
        }
    }

    /**
     * Builds a new JSON object on every call. A JSONException stops filling it, bumps the error
     * counter and returns whatever keys were already put.
     */
    public String getBody() {
        final String OS = "Android";
        JSONObject bodyMetaData = new JSONObject();
        JSONObject sdks = null;
        Locale locale = Locale.getDefault();
        String localeString = locale.toString();

        try {
            String appVersion = ApplicationCore.makeVersionString(context);
            String osVersion = Build.VERSION.RELEASE;
            bodyMetaData.put("responseType", responseType.toString());
            bodyMetaData.put("locale", localeString);
            bodyMetaData.put("appId", appId);
            bodyMetaData.put("shortName", shortName);
            bodyMetaData.put("os", OS);
            //add app version
            if (SemanticVersion.isSemanticVersionValid(appVersion)) {
                bodyMetaData.put("appVersion", SemanticVersion.convertShortVersionString(SemanticVersion.getSemanticVersionFromOSVersionString(appVersion)));
            }
            if (SemanticVersion.isSemanticVersionValid(osVersion)) {
                bodyMetaData.put("osVersion", SemanticVersion.convertShortVersionString(SemanticVersion.getSemanticVersionFromOSVersionString(osVersion)));
            }

            // A non-empty resource value overrides detection. Otherwise television UI mode gives
            // "tv", then a tablet check gives "tablet", and anything else is "smartphone".
            String deviceType = context.getString(R.string.CUSTOMIZE_DEVICE_TYPE);
            if (Utils.isEmpty(deviceType)) {
                if (((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                    deviceType = "tv";
                } else if (DeviceUtils.isTablet(context)) {
                    deviceType = "tablet";
                } else {
                    deviceType = "smartphone";
                }
            }
            bodyMetaData.put("deviceType", deviceType);
            bodyMetaData.put("reason", this.reasonCode);

            // add dynamic key/value pair
            if (!Utils.isEmpty(di)) {
                bodyMetaData.put("di", di);
            }


            if (!Utils.isEmpty(advertiserId)) {
                bodyMetaData.put("advertiserId", advertiserId);
            }

            if (!Utils.isEmpty(androidId)) {
                bodyMetaData.put("androidId", androidId);
            }
            // "0" is treated like no index, so the key is left out.
            if (!Utils.isEmpty(lastChangeIndex)) {
                if (!lastChangeIndex.equals("0")) {
                    bodyMetaData.put("lastChangeIndex", lastChangeIndex);
                }
            }

            // "sdks" is always sent, as an empty object when the list is null. Two entries with
            // the same package name keep only the later version.
            sdks = new JSONObject();
            if (sdkInfoList != null) {
                for (SdkInfo sdkInfo : sdkInfoList) {
                    JSONObject sdkJsonObj = new JSONObject();
                    sdkJsonObj.put("version", sdkInfo.getVersion());
                    sdks.put(sdkInfo.getPackageName(), sdkJsonObj);
                }
            }
            bodyMetaData.put("sdks", sdks);

            // add filter data
            JSONObject cfData = new JSONObject();
            if (filterData != null && filterData.size() > 0) {
                Iterator<String> iter = filterData.keySet().iterator();
                while (iter.hasNext()) {
                    String currentKey = iter.next();
                    String currentValue = filterData.get(currentKey);
                    cfData.put(currentKey, currentValue);
                }
            }
            // The install time in seconds is added to the filter data under "_ycfi". "cf" is sent
            // only if it ends up with at least one entry.
            long firstInstallTime = getFirstInstallTime();
            if (firstInstallTime > 0) {
                cfData.put("_ycfi", String.valueOf(firstInstallTime));
            }
            if (cfData.length() > 0) {
                bodyMetaData.put("cf", cfData);
            }
            // add debug info
            JSONObject debugJson = new JSONObject();
            debugJson.put("appVerRaw", appVersion);
            debugJson.put("osVerRaw", osVersion);
            bodyMetaData.put("debug", debugJson);

            // add GUID
            JSONObject useIdJson = new JSONObject();
            // With org.json, putting a null GUID removes the key, so "userIds" can be an empty
            // object.
            useIdJson.put("GUID", guid);
            bodyMetaData.put("userIds", useIdJson);
        } catch (JSONException e) {
            ConfigManagerImpl.increaseErrorCounter();
        }

        return bodyMetaData.toString();
    }

    public String getDI() {
        return di;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public NetworkRequestType getNetworkRequestType() {
        return networkRequestType;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * Converts the package manager's milliseconds to whole seconds, e.g. 86,400,500 ms becomes
     * 86,400. Returns -1 when the package lookup fails, and getBody() then skips "_ycfi".
     */
    private long getFirstInstallTime() {
        long firstInstallTime = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                firstInstallTime = packageInfo.firstInstallTime / 1000;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return firstInstallTime;
    }

    public List<SdkInfo> getSdkInfo() {
        return sdkInfoList;
    }

    public String getLatestChangeIndex() {
        return lastChangeIndex;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public Hashtable<String, String> getFilterData() {
        return filterData;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
