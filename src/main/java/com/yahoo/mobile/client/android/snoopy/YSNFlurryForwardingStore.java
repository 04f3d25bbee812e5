/*
 * Sends Snoopy events and global parameters on to the Flurry SDK. The constructor sets up Flurry
 * once: logging follows the Snoopy log level, crash capture follows the uncaught-exception flag,
 * and a listener handles session starts. logEvent turns an event's parameters into a string map
 * and chooses the Flurry call from the event type. Every event path first checks the 10-parameter
 * cap through exceedsParamLimit. Global parameters go out as a separate GlobalParam event.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.uda.yi13n.q;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards events and global params to Flurry.
 *
 */
public class YSNFlurryForwardingStore implements YSNEventStore {

    private YSNSnoopy.YSNEnvironment environment = null;

    public YSNFlurryForwardingStore(Context context, String apiKey, YSNSnoopy.YSNLogLevel logLevel,
            YSNSnoopy.YSNEnvironment environment, boolean isCaptureUncaughtExceptionEnabled) {
        this.environment = environment;

        // With no API key, the exception is passed to SnoopyUtils.a along with the environment,
        // and the constructor returns before FlurryAgent is configured or built.
        if (apiKey == null) {
            SnoopyUtils.a(new IllegalArgumentException("Cannot initialize without API key"), environment);
            return;
        }

        // Only enable Flurry logs if log level is Basic or higher
        boolean logEnabled = logLevel.val.intValue() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.val.intValue();
        // This can set a null version name when the package info supplies none; see getAppVersion.
        FlurryAgent.setVersionName(getAppVersion(context));

        new FlurryAgent.Builder()
                .withLogEnabled(logEnabled)
                .withPulseEnabled(isCaptureUncaughtExceptionEnabled)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        // Record the Flurry session id when a Flurry session is started
                        q.b().d("_flsess", FlurryAgent.getSessionId());
                    }
                }).build(context, apiKey);
    }

    @Override
    public final void logEvent(YSNEvent event) {
        Map<String, String> params = SnoopyUtils.c(event.c);
        // A null map from SnoopyUtils.c is replaced with an empty one so the put below cannot
        // throw.
        if (params == null) {
            params = new HashMap<>();
        }

        switch (event.d) {
            case SCREENVIEW:
                // screen_name counts toward the cap, so an event with 10 parameters plus this key
                // has 11 and is not sent.
                params.put("screen_name", event.a);
                if (!exceedsParamLimit(params)) {
                    FlurryAgent.logEvent("ScreenView", params);
                }
                break;
            case STANDARD:
            case NOTIFICATION:
                if (!exceedsParamLimit(params)) {
                    FlurryAgent.logEvent(event.a,params);
                }
                break;
            case TIMED_START:
                // Event objects of this type that are not YSNTimedEvent are skipped; timedEvent.k
                // is passed as Flurry's timed flag.
                if (event instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = (YSNTimedEvent) event;
                    if (!exceedsParamLimit(params)) {
                        FlurryAgent.logEvent(event.a, params, timedEvent.k);
                    }
                }
                break;
            case TIMED_END:
                if (!exceedsParamLimit(params)){
                    FlurryAgent.endTimedEvent(event.a, params);
                }
                break;
            // Event types not listed here are dropped without being logged.
            default:
                break;
        }
    }

    @Override
    public final void logGlobalParam(String key, String value) {
        Map<String, String> param = null;
        // A null value sends GlobalParam with a null map, so the key is lost.
        if (value != null) {
            param = new HashMap<>();
            param.put(key, value);
        }
        FlurryAgent.logEvent("GlobalParam", param);
    }

    @Override
    public final void logGlobalParamInteger(String key, Integer value) {
        Map<String, String> param = null;
        if (value != null) {
            param = new HashMap<>();
            param.put(key, String.valueOf(value));
        }
        FlurryAgent.logEvent("GlobalParam", param);
    }

    @Override
    public final int getStoreType() {
        return 1;
    }

    /**
     * Returns true only above 10 entries, so exactly 10 passes, and a null map passes too.
     */
    private boolean exceedsParamLimit(Map<String, String> parameters) {
        if (parameters != null && parameters.size() > 10) {
            SnoopyUtils.a(new IllegalArgumentException("Flurry does not accept more than 10 parameters"), environment);
            return true;
        }
        return false;
    }

    private static String getAppVersion(final Context context) {
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null) {
                        // For versionName 2.1 and versionCode 37 this gives "2.1 (37)". With
                        // versionCode 0 the name alone is returned, even if it is null. A null
                        // name with a nonzero code falls through to null.
                        if (packageInfo.versionName != null && packageInfo.versionCode != 0) {
                            return packageInfo.versionName + " (" + packageInfo.versionCode + ")";
                        }
                        if (packageInfo.versionCode == 0) {
                            return packageInfo.versionName;
                        }
                    }
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
