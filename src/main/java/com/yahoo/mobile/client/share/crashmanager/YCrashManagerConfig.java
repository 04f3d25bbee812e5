package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.crashmanager.utils.Log;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configures a crash handling service.
 */
public class YCrashManagerConfig {

  /** Identifies system settings tables. */
  public enum SystemSettings {
    /**
     * Declaration order fixes EnumSet iteration order, so table names always come out as SYSTEM,
     * SECURE, GLOBAL, skipping any not in the set.
     */
    SYSTEM,
    SECURE,
    GLOBAL;

    /**
     * These three sets are shared constants stored in config fields without copying. They must
     * never be changed in place; callers only ever receive clones.
     */
    public static final EnumSet<SystemSettings> ALL = EnumSet.allOf(SystemSettings.class);
    // Every table except SECURE.
    public static final EnumSet<SystemSettings> DEFAULT = EnumSet.complementOf(EnumSet.of(SECURE));
    /**
     * The empty set turns off system settings collection; see includeSystemSettingDetails().
     */
    public static final EnumSet<SystemSettings> NONE    = EnumSet.noneOf(SystemSettings.class);

    /** Converts an {@link EnumSet} of {@code SystemSettings} to an array of table names. */
    private static String[] toStringArray(EnumSet<SystemSettings> systemSettingTables) {
      // Names come from the enum's default toString, so DEFAULT becomes {"SYSTEM", "GLOBAL"}. An
      // empty set gives an empty array.
      List<String> tables = new ArrayList<>(systemSettingTables.size());
      for (SystemSettings table : systemSettingTables) {
        tables.add(table.toString());
      }
      return tables.toArray(new String[tables.size()]);
    }

  }

  /** The default service endpoint for handling crash reports. */
  public static final String CRASHES_API_BASE_URL =
      "https://crashes.service.example/";

  /** The default service endpoint for handling handled exceptions. */
  public static final String EXCEPTIONS_API_BASE_URL =
      "https://exceptions.service.example/";

  /**
   * Defaults for a new config. Each setter overwrites one field and returns this for chaining.
   */
  private boolean nativeReportingEnabled = true;
  private boolean nativeUnwindingEnabled = true;
  private boolean requireReportApproval = false;
  /**
   * Keeps insertion order with no duplicates; see addIncludeBuildConfigDetails. 5 is only the
   * initial capacity.
   */
  private List<String> includeBuildConfigDetails = new ArrayList<>(5);
  private boolean includeCarrierName = true;
  private boolean includeDisplayDetails = true;
  private boolean includeEnvironmentDetails = true;
  private boolean includeLocaleName = true;
  private boolean includeLogCat = true;
  private boolean includeSystemFeatureDetails = true;
  /**
   * Points at the shared DEFAULT constant. This field is only ever replaced, never changed in
   * place.
   */
  private EnumSet<SystemSettings> includeSystemSettings = SystemSettings.DEFAULT;
  private boolean includeWebViewPackageInfo = false;
  private YCrashSeverity minimumReportingSeverity = YCrashSeverity.DEBUG;
  /**
   * Both defaults already end in "/", matching what the setters enforce.
   */
  private String crashesBaseURL    = CRASHES_API_BASE_URL;
  private String exceptionsBaseURL = EXCEPTIONS_API_BASE_URL;

  /**
   * Snapshot of a config taken by freeze(). The getters it reads copy the build keys and the
   * settings set, so later changes to the source config do not show up here.
   */
  static final class FrozenConfig {

    /** Allow native crash reporting. This is on by default. */
    public final boolean enableNative;

    /** Allow automatic native crash unwind. This is on by default. */
    public final boolean enableNativeUnwind;

    /**
     * Whether or not reports require approval before being sent.
     */
    public final boolean requireReportApproval;

    /**
     * Build information keys to include in crash reports.
     */
    public final String[] includeBuildConfigDetails;

    /**
     * Enable the inclusion of carrier name in crash reports.
     */
    public final boolean includeCarrierName;

    /**
     * Enable the inclusion of display metrics in crash reports.
     */
    public final boolean includeDisplayDetails;

    /**
     * Enable the inclusion of environment details in crash reports.
     */
    public final boolean includeEnvironmentDetails;

    /**
     * Enable the inclusion of locale data in crash reports.
     */
    public final boolean includeLocaleName;

    /**
     * Enable crash reports to include logcat output.
     */
    public final boolean includeLogCat;

    /**
     * Enable the inclusion of system features in crash reports.
     */
    public final boolean includeSystemFeatureDetails;

    /**
     * The system settings tables to include in crash reports.
     */
    public final EnumSet<SystemSettings> includeSystemSettings;

    /**
     * Enable WebView package information.
     */
    public final boolean includeWebViewPackageInfo;

    /**
     * The minimum severity level of crash reports to generate.
     */
    public final YCrashSeverity minimumReportingSeverity;

    /** The base URL for accessing the crash reporting service. */
    public final String crashesBaseURL;

    /** The base URL for accessing the handled exceptions service. */
    public final String exceptionsBaseURL;

    /** Always {@code false}. */
    public final boolean registerPrivacyClient;

    /** The application id appended to the service endpoints. */
    public final String appId;

    /** The report directory. */
    public final File reportDir;

    FrozenConfig(YCrashManagerConfig config, String appId, File reportDir) {
      // Fixed to false whatever the source says; setRegisterPrivacyClient has no effect.
      registerPrivacyClient = false;
      enableNative          = config.nativeReportingEnabled();
      enableNativeUnwind    = config.nativeUnwindingEnabled();
      requireReportApproval = config.requireReportApproval();

      // The getter returns a fresh array, so a later addIncludeBuildConfigDetails call leaves this
      // snapshot unchanged.
      includeBuildConfigDetails = config.includeBuildConfigDetails();
      includeCarrierName        = config.includeCarrierName();
      includeDisplayDetails     = config.includeDisplayDetails();
      includeEnvironmentDetails = config.includeEnvironmentDetails();
      includeLocaleName         = config.includeLocaleName();
      includeLogCat             = config.includeLogCat();
      includeSystemFeatureDetails = config.includeSystemFeatureDetails();
      // The getter returns a clone, never the shared constant itself.
      includeSystemSettings     = config.includeSystemSettings();
      includeWebViewPackageInfo = config.includeWebViewPackageInfo();
      minimumReportingSeverity  = config.minimumReportingSeverity();
      crashesBaseURL            = config.crashesBaseURL();
      exceptionsBaseURL         = config.exceptionsBaseURL();
      // appId and reportDir are null when the snapshot exists only for comparison or printing (see
      // isSameConfig and toString).
      this.appId                = appId;
      this.reportDir            = reportDir;
    }

    /**
     * Resolves path against baseURL with standard relative-URL rules, so the trailing slash added
     * by the setters matters. A base ending "/x/" keeps x in ".../x/api/v1/crash/<appId>", but a
     * base ending "/x" would drop it. Returns null instead of throwing when the base is malformed.
     */
    private static URL makeURL(String baseURL, String path) {
      try {
        return new URL(new URL(baseURL), path);
      } catch (MalformedURLException e) {
        Log.exception(e, "in makeURL(%s, %s)", baseURL, path);
        return null;
      }
    }

    public URL crashesURL() {
      // A null appId is concatenated as the text "null".
      return makeURL(crashesBaseURL, "api/v1/crash/" + appId);
    }

    public URL exceptionsURL() {
      return makeURL(exceptionsBaseURL, "api/v1/hx/" + appId);
    }

    /**
     * Compares only what a caller can configure. appId, reportDir and the always-false
     * registerPrivacyClient are left out, hence the freeze with nulls. Build keys compare in
     * order, so the same keys added in a different order count as a different config.
     */
    public boolean isSameConfig(YCrashManagerConfig config) {
      FrozenConfig framework = config.freeze(null, null);
      return (enableNative == framework.enableNative)
          && (enableNativeUnwind == framework.enableNativeUnwind)
          && (requireReportApproval == framework.requireReportApproval)
          && Arrays.equals(includeBuildConfigDetails,
              framework.includeBuildConfigDetails)
          && (includeCarrierName == framework.includeCarrierName)
          && (includeDisplayDetails == framework.includeDisplayDetails)
          && (includeEnvironmentDetails == framework.includeEnvironmentDetails)
          && (includeLocaleName == framework.includeLocaleName)
          && (includeLogCat == framework.includeLogCat)
          && (includeSystemFeatureDetails == framework.includeSystemFeatureDetails)
          && (includeWebViewPackageInfo == framework.includeWebViewPackageInfo)
          && includeSystemSettings.equals(framework.includeSystemSettings)
          && (minimumReportingSeverity == framework.minimumReportingSeverity)
          && crashesBaseURL.equals(framework.crashesBaseURL)
          && exceptionsBaseURL.equals(framework.exceptionsBaseURL);
    }

    /**
     * Pretty-printed with a two-space indent. Leaves out appId, reportDir and
     * registerPrivacyClient. Returns null if building the JSON throws.
     */
    @Override
    public String toString() {
      JSONObject object = new JSONObject();
      try {
        object.put("nativeReportingEnabled", enableNative);
        object.put("nativeUnwindingEnabled", enableNativeUnwind);
        object.put("requireReportApproval", requireReportApproval);
        object.put("includeBuildConfigDetails", new JSONArray(Arrays.asList(includeBuildConfigDetails)));
        object.put("includeCarrierName", includeCarrierName);
        object.put("includeDisplayDetails", includeDisplayDetails);
        object.put("includeEnvironmentDetails", includeEnvironmentDetails);
        object.put("includeLocaleName", includeLocaleName);
        object.put("includeLogCat", includeLogCat);
        object.put("includeSystemFeatureDetails", includeSystemFeatureDetails);
        // The EnumSet is written as an array of names, e.g. ["SYSTEM","GLOBAL"] for DEFAULT.
        object.put("includeSystemSettings", new JSONArray(SystemSettings.toStringArray(includeSystemSettings)));
        object.put("includeWebViewPackageInfo", includeWebViewPackageInfo);
        object.put("minimumReportingSeverity", minimumReportingSeverity.levelName());
        object.put("crashesBaseURL", crashesBaseURL);
        object.put("exceptionsBaseURL", exceptionsBaseURL);
        return object.toString(2);
      } catch (JSONException e) {
        return null;
      }
    }
  }

  /** Creates a default crash handling configuration. */
  public static YCrashManagerConfig defaultConfig() {
    return new YCrashManagerConfig();
  }

  /**
   * Adds a key from the android.os.Build class to be included in crash reports.
   * Keys already added are ignored.
   */
  public YCrashManagerConfig addIncludeBuildConfigDetails(String key) {
    // Matched by equals, so a key given twice is stored once and keeps its first position.
    if (includeBuildConfigDetails.indexOf(key) == -1)
      includeBuildConfigDetails.add(key);
    return this;
  }

  /**
   * @return The crash reporting base URL.
   * @deprecated Replaced with {@link #crashesBaseURL()}
   */
  @Deprecated
  public String baseUrl() {
    return crashesBaseURL();
  }

  /**
   * Every call makes a new snapshot; nothing is cached.
   */
  public FrozenConfig freeze(String appId, File reportDir) {
    return new FrozenConfig(this, appId, reportDir);
  }

  /**
   * @return An array of Build keys to collect crash report details.
   */
  public String[] includeBuildConfigDetails() {
    // A new array on each call; changing it does not change this config.
    return includeBuildConfigDetails.toArray(new String[includeBuildConfigDetails.size()]);
  }

  /**
   * @return A flag indicating whether or not system settings will be collected.
   * @see #includeSystemSettings()
   */
  public boolean includeSystemSettingDetails() {
    // False only for an empty set, e.g. after setIncludeSystemSettingDetails(false).
    return !includeSystemSettings.isEmpty();
  }

  /**
   * @return A set of {@link SystemSettings} to be recorded.
   * @see #setIncludeSystemSettings(java.util.EnumSet)
   */
  public EnumSet<SystemSettings> includeSystemSettings() {
    // Cloned so callers cannot change the stored set, which may be one of the shared constants.
    return includeSystemSettings.clone();
  }

  /**
   * Sets the crash reporting base URL.
   * @param url URL of the crash reporting API
   * @return this
   * @see #setCrashesBaseURL(String)
   * @deprecated Use {@link #setCrashesBaseURL(String)} instead.
   */
  @Deprecated
  public YCrashManagerConfig setBaseUrl(String url) {
    return setCrashesBaseURL(url);
  }

  /**
   * Sets the base URL of the crash reporting API.
   *
   * If {@code url} is {@code null}, {@link #CRASHES_API_BASE_URL} is used.
   * A trailing slash is appended if missing.
   * @param url URL of the crash reporting API
   * @return this
   */
  public YCrashManagerConfig setCrashesBaseURL(String url) {
    if (url == null) {
      crashesBaseURL = CRASHES_API_BASE_URL;
    } else {
      // E.g. ".../crash" becomes ".../crash/". makeURL relies on the trailing slash to keep the
      // last path segment.
      crashesBaseURL = url.endsWith("/") ? url : (url + "/");
    }
    return this;
  }

  /**
   * Sets the base URL of the handled exceptions API.
   *
   * If {@code url} is {@code null}, {@link #EXCEPTIONS_API_BASE_URL} is used.
   * A trailing slash is appended if missing.
   * @param url URL of the handled exceptions API
   * @return this
   */
  public YCrashManagerConfig setExceptionsBaseURL(String url) {
    if (url == null) {
      exceptionsBaseURL = EXCEPTIONS_API_BASE_URL;
    } else {
      // Same trailing-slash rule as setCrashesBaseURL, for the same reason.
      exceptionsBaseURL = url.endsWith("/") ? url : (url + "/");
    }
    return this;
  }

  /**
   * Collect system setting details in crash reports.
   * {@code true} selects {@link SystemSettings#DEFAULT}, {@code false} selects
   * {@link SystemSettings#NONE}.
   * @param enable Whether or not to include system setting details.
   * @return this
   */
  public YCrashManagerConfig setIncludeSystemSettingDetails(boolean enable) {
    // Stores the shared constant itself. This is possible because the field is never modified and
    // is only handed out as a clone.
    includeSystemSettings = enable ? SystemSettings.DEFAULT : SystemSettings.NONE;
    return this;
  }

  /**
   * Sets the types of system settings to include in crash reports.
   * It may contain SYSTEM, SECURE and GLOBAL.
   *
   * Default {@code includeSystemSettings} is {@code DEFAULT}.
   *
   * @param systemSettings Specifies which tables to include, or empty to exclude all.
   * @return this
   */
  public YCrashManagerConfig setIncludeSystemSettings(EnumSet<SystemSettings> systemSettings) {
    // Copied so the caller's later changes to their set have no effect here. A null argument
    // throws NullPointerException.
    includeSystemSettings = systemSettings.clone();
    return this;
  }

  @Override
  public String toString() {
    // Goes through a throwaway snapshot so both classes print the same JSON.
    return freeze(null, null).toString();
  }
  
  /** @deprecated No-op. */
  @Deprecated
  public String crashEventName() {
    return null;
  }

  /**
   * Gets the base URL of the crash reporting API.
   * @return The base URL of the crash reporting API.
   */
  public String crashesBaseURL() {
    return crashesBaseURL;
  }

  /**
   * Gets the base URL of the handled exceptions API.
   * @return The base URL of the handled exceptions API.
   */
  public String exceptionsBaseURL() {
    return exceptionsBaseURL;
  }

  /**
   * Determines whether or not the carrier name should be sent as part of the
   * crash report.
   * @return Whether or not the carrier name will be sent.
   */
  public boolean includeCarrierName() {
    return includeCarrierName;
  }

  /**
   * Determines whether or not display metrics should be sent as part of the
   * crash report.
   * @return Whether or not display metrics will be sent.
   */
  public boolean includeDisplayDetails() {
    return includeDisplayDetails;
  }

  /**
   * Determines whether or not environment details should be sent as part of
   * the crash report.
   * @return Whether or not environment details will be sent.
   */
  public boolean includeEnvironmentDetails() {
    return includeEnvironmentDetails;
  }

  /**
   * Determines whether or not the locale name should be sent as part of the
   * crash report.
   * @return Whether or not the locale name will be sent.
   */
  public boolean includeLocaleName() {
    return includeLocaleName;
  }

  /**
   * Determines whether or not the logcat should be sent as part of the crash
   * report.
   * @return Whether or not the logcat will be sent.
   */
  public boolean includeLogCat() {
    return includeLogCat;
  }

  /**
   * Always returns {@code true}.
   * @return {@code true}
   * @deprecated No-op.
   */
  @Deprecated
  public boolean includeProcessStatusDetails() {
    return true;
  }

  /**
   * Determines whether or not system feature details should be sent as part
   * of the crash report.
   * @return Whether or not system features will be sent.
   */
  public boolean includeSystemFeatureDetails() {
    return includeSystemFeatureDetails;
  }

  /**
   * Whether or not to request information about the WebView provider in use.
   * @return {@code true} if WebView information will be included in report data.
   */
  public boolean includeWebViewPackageInfo() {
    return includeWebViewPackageInfo;
  }

  /**
   * Gets the minimum severity level of crash reports.
   * @return The minimum severity level of crash reports.
   */
  public YCrashSeverity minimumReportingSeverity() {
    return minimumReportingSeverity;
  }

  /**
   * Returns always {@code null}.
   * @deprecated No-op.
   */
  @Deprecated
  public String nativeCrashEventName() {
    return null;
  }

  /**
   * @return Whether or not native crashes should be reported.
   */
  public boolean nativeReportingEnabled() {
    return nativeReportingEnabled;
  }

  /**
   * @return Whether or not native crash unwinding is enabled.
   */
  public boolean nativeUnwindingEnabled() {
    return nativeUnwindingEnabled;
  }

  /**
   * @return Always {@code false}.
   */
  public boolean registerPrivacyClient() {
    return false;
  }

  /**
   * @return Whether or not reports require approval before being sent.
   */
  public boolean requireReportApproval() {
    return requireReportApproval;
  }

  /**
   * Does nothing.
   * @return this
   * @deprecated No-op.
   */
  @Deprecated
  public YCrashManagerConfig setCrashEventName(String eventName) {
    return this;
  }

  /**
   * Includes carrier name in crash reports.
   * @param include Whether or not to include carrier name.
   * @return this
   */
  public YCrashManagerConfig setIncludeCarrierName(boolean include) {
    includeCarrierName = include;
    return this;
  }

  /**
   * Attach display details to crash reports.
   * @param include Whether or not to include the screen details.
   * @return this
   */
  public YCrashManagerConfig setIncludeDisplayDetails(boolean include) {
    includeDisplayDetails = include;
    return this;
  }

  /**
   * Attach environment details to crash reports.
   * @param include Whether or not to include environment details.
   * @return this
   */
  public YCrashManagerConfig setIncludeEnvironmentDetails(boolean include) {
    includeEnvironmentDetails = include;
    return this;
  }

  /**
   * Include the locale name in crash reports.
   * @param include Whether or not to include the locale name.
   * @return this
   */
  public YCrashManagerConfig setIncludeLocaleName(boolean include) {
    includeLocaleName = include;
    return this;
  }

  /**
   * Attach logcat data to crash reports.
   * @param include Whether or not to include the logcat data.
   * @return this
   */
  public YCrashManagerConfig setIncludeLogCat(boolean include) {
    includeLogCat = include;
    return this;
  }

  /**
   * Does nothing.
   * @param include unused
   * @return this
   * @deprecated No-op.
   */
  @Deprecated
  public YCrashManagerConfig setIncludeProcessStatusDetails(boolean include) {
    return this;
  }

  /**
   * Includes system feature details in crash reports.
   * @param include Whether or not to include system feature details.
   * @return this
   */
  public YCrashManagerConfig setIncludeSystemFeatureDetails(boolean include) {
    includeSystemFeatureDetails = include;
    return this;
  }

  /**
   * Whether or not to request information about WebView providers in use.
   * @param enable Whether or not to include WebView package information.
   * @return this
   */
  public YCrashManagerConfig setIncludeWebViewPackageInfo(boolean enable) {
    includeWebViewPackageInfo = enable;
    return this;
  }

  /**
   * Sets the minimum severity level of crash reports.
   * @param severity The minimum acceptable severity level.
   * @return this
   */
  public YCrashManagerConfig setMinimumReportingSeverity(YCrashSeverity severity) {
    minimumReportingSeverity = severity;
    return this;
  }

  /**
   * Does nothing.
   * @param eventName unused
   * @return this
   * @deprecated No-op.
   */
  @Deprecated
  public YCrashManagerConfig setNativeCrashEventName(String eventName) {
    return this;
  }

  /**
   * Enables native crash reports.
   * @param enable Whether or not native crash reports are allowed.
   * @return this
   */
  public YCrashManagerConfig setNativeReportingEnabled(boolean enable) {
    nativeReportingEnabled = enable;
    return this;
  }

  /**
   * Sets whether or not native reports should be unwound automatically.
   * @param enable Whether or not to enable native report unwinding.
   * @return this
   */
  public YCrashManagerConfig setNativeUnwindingEnabled(boolean enable) {
    nativeUnwindingEnabled = enable;
    return this;
  }

  /**
   * Does nothing.
   * @param enable unused
   * @return this
   */
  public YCrashManagerConfig setRegisterPrivacyClient(boolean enable) {
    return this;
  }

  /**
   * Sets whether or not reports require approval before being sent.
   * @param require Whether or not approval is required.
   * @return this
   */
  public YCrashManagerConfig setRequireReportApproval(boolean require) {
    requireReportApproval = require;
    return this;
  }

  /**
   * Does nothing.
   * @param eventName unused
   * @return this
   * @deprecated No-op.
   */
  @Deprecated
  public YCrashManagerConfig setSilentCrashEventName(String eventName) {
    return this;
  }

  /**
   * Returns always {@code null}.
   * @deprecated No-op.
   */
  @Deprecated
  public String silentCrashEventName() {
    return null;
  }

}
