/*
 * Passes each call to `FlurryAgent`'s static methods, giving callers in the package an object to
 * hold instead of static calls.
 */
package com.quatador.mobile.analytics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for Flurry. Only to be used by classes in this package
 */
class YSNFlurryAgentProxy {

  void endTimedEvent(String eventName, Map<String, String> params) {
    FlurryAgent.endTimedEvent(eventName, params);
  }

  void logEvent(String eventName, Map<String, String> params) {
    FlurryAgent.logEvent(eventName, params);
  }

  /**
   * The key is used both as the event name and as the single parameter key; for example
   * `("GlobalParam", "x")` logs event `GlobalParam` with `{GlobalParam: x}`. A null value logs the
   * event with null params.
   */
  void logEventWithValue(String key, String value) {
    Map<String, String> params = null;
    if(value != null) {
      params = new HashMap<>();
      params.put(key, value);
    }
    FlurryAgent.logEvent(key, params);
  }

  void setReportLocation(boolean reportLocation) {
    FlurryAgent.setReportLocation(reportLocation);
  }

  void setVersionName(String versionName) {
    FlurryAgent.setVersionName(versionName);
  }

  void logTimedEvent(String eventName, Map<String, String> params, boolean overwriteExisting) {
    FlurryAgent.logEvent(eventName, params, overwriteExisting);
  }
}
