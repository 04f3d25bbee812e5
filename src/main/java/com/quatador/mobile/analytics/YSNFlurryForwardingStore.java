/*
 * An event store that configures and starts the Flurry agent in its constructor, then turns snoopy
 * events into Flurry calls through a `YSNFlurryAgentProxy`. The constructor builds the agent with
 * logging, consent, modules and a session listener, then sets the version name and location
 * reporting. The listener copies each new Flurry session id into YI13N batch params. When no app
 * version is given, the version falls back to the installed package's version. `logEvent` turns
 * the event's params into strings, caps how many are sent and routes the event by its type.
 */
package com.quatador.mobile.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.flurry.android.Consent;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryModule;
import com.yahoo.uda.yi13n.YI13N;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class YSNFlurryForwardingStore implements YSNEventStore {

    /**
     * Assigned only after the agent has been built, so it stays null when the constructor returns
     * early on a missing API key.
     */
    YSNFlurryAgentProxy agentProxy;

    YSNFlurryForwardingStore(Context context,
                             String apiKey,
                             YSNSnoopy.YSNLogLevel logLevel,
                             YSNSnoopy.YSNEnvironment environment,
                             String appVersion,
                             List<FlurryModule> flurryModules,
                             boolean reportLocation,
                             boolean includeBackgroundSessionsInMetrics,
                             Consent consent) {
        if(apiKey == null) {
            SnoopyUtils.reportException(new IllegalArgumentException("Cannot initialize without API key"), environment);
            return;
        }
        // Logging is enabled when the level's numeric value is at least that of
        // `YSNLogLevelBasic`.
        boolean withLogging = logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal();
        FlurryAgent.Builder builder = new FlurryAgent.Builder()
                .withLogEnabled(withLogging)
                .withIncludeBackgroundSessionsInMetrics(includeBackgroundSessionsInMetrics)
                .withConsent(consent)
                .withCaptureUncaughtExceptions(true)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        // set flurry session id to yi13n as param
                        YI13N yi13n = YSNYI13NUtil.getYI13N();
                        // Runs at each Flurry session start, and the id is skipped while YI13N is
                        // not available.
                        if (yi13n != null) {
                            yi13n.setBatchParam("_flsess", FlurryAgent.getSessionId());
                        }
                    }
                });

        if (flurryModules != null) {
            for (FlurryModule module : flurryModules) {
                builder.withModule(module);
            }
        }

        builder.build(context, apiKey);
        agentProxy = new YSNFlurryAgentProxy();

        // A null or empty version falls back to the version read from the package manager.
        appVersion = TextUtils.isEmpty(appVersion) ? getAppVersion(context) : appVersion;

        agentProxy.setVersionName(appVersion);
        agentProxy.setReportLocation(reportLocation);
    }

    private String getAppVersion(Context context) {
        String versionLabel = null;
        try {
            if(context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    if (pi != null) {
                        // For example, name "2.1" with code 42 gives "2.1 (42)" and code 0 gives
                        // "2.1". A null name with a nonzero code leaves the label null.
                        if(pi.versionName != null && pi.versionCode != 0) {
                            versionLabel = pi.versionName + " (" + pi.versionCode + ")";
                        } else if(pi.versionCode == 0){
                            versionLabel = pi.versionName;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
          versionLabel = null;
        } catch (Exception e) {
            // only a dead package manager connection is tolerated
            if(e instanceof DeadObjectException) {
                versionLabel = null;
            } else {
                // Only `DeadObjectException` is turned into a null label; any other exception
                // propagates to the constructor.
                throw e;
            }
        }
        return versionLabel;
    }

    @Override
    public void setGlobalStringParam(String key, String item) {
        // The key is not passed on; this logs event `GlobalParam` with the single param
        // `{GlobalParam: item}`.
        agentProxy.logEventWithValue("GlobalParam", item);
    }

    @Override
    public void setGlobalIntParam(String key, Integer counter) {
        // A null counter logs `GlobalParam` with null params, and otherwise logs `{key: counter}`.
        Map<String, String> params = null;
        if(counter != null) {
            params = new HashMap<>();
            params.put(key, String.valueOf(counter));
        }
        agentProxy.logEvent("GlobalParam", params);
    }

    @Override
    public void logEvent(YSNEvent event) {
        Map<String, String> params = SnoopyUtils.toStringMap(event.params);
        // An empty map stands in for missing params so that the later `limitParams` and `put`
        // calls have a map to work on.
        if (params == null) {
            params = new HashMap<>();
        }

        switch (event.eventType) {
            case STANDARD:
            case NOTIFICATION:
                // At most 10 params are sent, and the event's priority keys are passed to
                // `limitParams` to guide the choice.
                params = SnoopyUtils.limitParams(params, event.priorityParamKeys, 10);
                agentProxy.logEvent(event.eventName, params);
                break;
            case LIFECYCLE:
                // The cap is 9 so that adding `bcookie` gives at most 10 params; the value is null
                // when no B-cookie is cached.
                params = SnoopyUtils.limitParams(params, event.priorityParamKeys, 9);
                params.put("bcookie", YIDCookie.getBCookieValue());
                agentProxy.logEvent(event.eventName, params);
                break;
            case TIMED_START:
                params = SnoopyUtils.limitParams(params, event.priorityParamKeys, 10);
                // A `TIMED_START` event that is not a `YSNTimedEvent` is not logged; `isTimed` is
                // passed as the third `logEvent` argument.
                if (event instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = (YSNTimedEvent) event;
                    agentProxy.logTimedEvent(event.eventName, params, timedEvent.isTimed());
                }
                break;
            case TIMED_END:
                params = SnoopyUtils.limitParams(params, event.priorityParamKeys, 10);
                agentProxy.endTimedEvent(event.eventName, params);
                break;
            case SCREENVIEW:
                // The cap is 9 to leave room for `screen_name`, and every screen view is logged
                // under the fixed name `ScreenView`.
                params = SnoopyUtils.limitParams(params, event.priorityParamKeys, 9);
                params.put("screen_name", event.eventName);
                agentProxy.logEvent("ScreenView", params);
                break;
        }
        if (event.params != null && event.params.size() > 10) {
            List<String> ultraSet = event.priorityParamKeys;
        }
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
