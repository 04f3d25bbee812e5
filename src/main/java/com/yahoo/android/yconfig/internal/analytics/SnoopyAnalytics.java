/*
 * Sends config SDK telemetry through OathAnalytics and supplies identifiers from cached cookie
 * data. getBcookie loads CookieData from the default provider and caches it in a field. The
 * device, Android and advertiser ID getters only read that cache, so they return empty strings
 * until getBcookie has loaded data. The two diagnostic log methods build a map with a result code
 * and request and error counters, merge caller parameters, and send it under eventName. The
 * setTestBatchParams overloads publish experiment meta info as one comma-joined global parameter.
 */
package com.yahoo.android.yconfig.internal.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.ExperimentsDataStore;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnoopyAnalytics extends Analytics {
    /**
     * Null until getBcookie fills it; if the provider yields nothing or no bcookie, the next
     * getBcookie call tries again.
     */
    private CookieData cookieData;
    public static final int CODE_SUCCESS = 0;

    @Override
    public String getAdvertiserID() {
        if (cookieData == null) {
            return "";
        }

        String id = "";
        // advertiserId is preferred; if it is empty or the all-zero UUID, amazonAdvertiserId is
        // tried with the same checks, and if both fail the result stays empty.
        if (!Utils.isEmpty(cookieData.advertiserId) && !"00000000-0000-0000-0000-000000000000".equals(cookieData.advertiserId)) {
            id = cookieData.advertiserId;
        } else if(!Utils.isEmpty(cookieData.amazonAdvertiserId) && !"00000000-0000-0000-0000-000000000000".equals(cookieData.amazonAdvertiserId)) {
            id = cookieData.amazonAdvertiserId;
        }

        return id;
    }

    @Override
    public String getAndroidID() {
        if (cookieData == null) {
            return "";
        } else {
            // Returns the cached field as is; the empty-string default covers only a missing
            // cache.
            return cookieData.androidId;
        }
    }

    @WorkerThread
    @Override
    public String getBcookie(Context context) {
        // Reloads when nothing is cached or the cached data lacks a bcookie, so an earlier failed
        // lookup is retried; marked for worker threads since it calls the provider.
        if (cookieData == null || cookieData.bCookie == null) {
            cookieData = BCookieProviderFactory.getDefault(context).getCookieData();
        }
        // Checked again because the provider's result may itself be null or have no bcookie.
        if (cookieData == null || cookieData.bCookie == null) {
            return "";
        }
        return cookieData.bCookie.getValue();
    }

    @Override
    public String getDeviceID() {
        if (cookieData == null) {
            return "";
        } else {
            return cookieData.deviceId;
        }
    }

    @Override
    public void logBadCacheEvent(int errmsg, Map<String, Object> optionalParams) {
        Map<String, Object> params = new HashMap<>();
        // The code is sent as a string, e.g. 3 becomes "3"; the counters are read from
        // ConfigManagerImpl at call time.
        params.put(codeParamName, String.valueOf(errmsg));
        params.put("_ycreqcnt", ConfigManagerImpl.getNetworkComCounter());
        params.put("_ycerrcnt", ConfigManagerImpl.getErrorCounter());

        // Caller entries are merged last, so a caller key such as exp_code overwrites the built-in
        // value.
        if (optionalParams != null) {
            for (Map.Entry<String, Object> entry : optionalParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        if (Log.sLogLevel <= 2) {
            String.format("YWA event: %1$s {%2$s}", eventName, params.toString());
        }

        OathAnalytics.logEvent(eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
                        .userInteraction(false)
                        .customParams(params));
    }

    @Override
    public void logDataReceivedEvent(int code, long ms, Map<String, Object> optionalParams) {
        Map<String, Object> params = new HashMap<>();
        params.put(codeParamName, String.valueOf(code));
        // Duration is stored as a long, unlike the code, which is stringified.
        params.put(msParamName, ms);
        params.put("_ycreqcnt", ConfigManagerImpl.getNetworkComCounter());
        params.put("_ycerrcnt", ConfigManagerImpl.getErrorCounter());

        if (optionalParams != null) {
            for (Map.Entry<String, Object> entry : optionalParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        if (Log.sLogLevel <= 2) {
            String.format("YWA event: %1$s {%2$s}", eventName, params.toString());
        }

        OathAnalytics.logEvent(eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
                        .userInteraction(false)
                        .customParams(params));
    }

    @Override
    public void logEvent(String name, Map<String, Object> params) {
        // Passes name and params through unchanged, without the counters the other log methods
        // add.
        OathAnalytics.logEvent(name,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
                        .userInteraction(false)
                        .customParams(params));
    }

    @Override
    public void removeGlobalParameterWithKey(@NonNull String key) {
        OathAnalytics.removeGlobalParameterWithKey(key);
    }

    @Override
    public void setBatchParams(String paramName, String paramValue) {
        // Both name and value must be non-empty; otherwise the call does nothing and any existing
        // global value stays.
        if (!Util.isEmpty(paramName) && !Util.isEmpty(paramValue)) {
            OathAnalytics.setGlobalParameter(paramName, paramValue);
        }
    }
    @Override
    public void setTestBatchParams(Set<String> experimentsMetaInfo) {
        // A null or empty set returns early and leaves any earlier test parameter in place instead
        // of clearing it.
        if (experimentsMetaInfo == null || experimentsMetaInfo.size() == 0) {
            return;
        }
        // Order follows the set's iteration, e.g. {a, b} gives "a,b" or "b,a".
        OathAnalytics.setGlobalParameter(EXP_BATCH_PARAM_NAME, TextUtils.join(",", experimentsMetaInfo));
    }
    @Override
    public void setTestBatchParams(ExperimentsDataStore experimentsDataStore) {
        // Collecting the map's values into a set drops duplicates, so experiments sharing the same
        // meta info appear once.
        HashSet<String> experimentsMetaInfo = new HashSet<>();
        if (experimentsDataStore != null && experimentsDataStore.getExperimentsMetaInfo() != null) {
            experimentsMetaInfo.addAll(experimentsDataStore.getExperimentsMetaInfo().values());
        }
        // With no store or no meta info, nothing is published and the previous value remains.
        if (experimentsMetaInfo.size() > 0) {
            OathAnalytics.setGlobalParameter(EXP_BATCH_PARAM_NAME, TextUtils.join(",", experimentsMetaInfo));
        }
    }
}
