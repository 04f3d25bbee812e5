/*
 * Defines the analytics contract used by the config SDK: device and cookie identifier lookups,
 * event logging for data-received and bad-cache cases, generic events, and management of global
 * event parameters. The public constants name shared parameter keys. The package-private fields
 * give subclasses in this package a common event name and keys for result code and duration.
 */
package com.yahoo.android.yconfig.internal.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yahoo.android.yconfig.internal.ExperimentsDataStore;

import java.util.Map;
import java.util.Set;

public abstract class Analytics {
    /**
     * Used by SnoopyAnalytics as the global-parameter key under which the comma-joined experiment
     * set is published.
     */
    public static String EXP_BATCH_PARAM_NAME = "test";
    public static String RESET_CONFIG = "reset_config";
    public static String RESET_TYPE = "reset_type";
    public static String PARAM_DETAIL = "exp_det";

    /**
     * Package-private so subclasses here share one event name and the code and duration keys.
     */
    String eventName = "expsdk_data";
    String codeParamName = "exp_code";
    String msParamName = "exp_ms";

    /* returns bcookie */
    public abstract String getBcookie(Context context);
    public abstract String getDeviceID();
    public abstract String getAdvertiserID();
    public abstract String getAndroidID();

    public abstract void logDataReceivedEvent(int code, long ms, Map<String, Object> optionalParams);
    public abstract void logBadCacheEvent(int code, Map<String, Object> optionalParams);
    public abstract void logEvent(String name, Map<String, Object> params);
    public abstract void removeGlobalParameterWithKey(@NonNull String key);

    public abstract void setBatchParams(String paramName, String paramValue);
    public abstract void setTestBatchParams(ExperimentsDataStore experimentsDataStore);
    public abstract void setTestBatchParams(Set<String> experimentsMetaInfo);
}
