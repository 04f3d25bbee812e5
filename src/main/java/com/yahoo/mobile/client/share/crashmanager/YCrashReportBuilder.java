/*
 * Builds multipart crash-report uploads from either a Java throwable or a native dump file.
 * buildExceptionForm and buildNativeCrashForm each assemble a YCrashReportInfo and hand it to
 * $buildForm, which gzips a raw part (a JSON of detail fields, or the dump file itself) and a log
 * part (breadcrumbs, app log, logcat). It then builds a metadata JSON carrying SHA-1 checksums of
 * those gzipped bytes and prefixes a hex SHA-1 of the metadata. The frozen config, breadcrumbs,
 * context and package info are fixed at construction and shared by both entry points.
 * RuntimeExceptions thrown while building the form are logged and yield null instead of a form.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.crashmanager.utils.BuildIdLoader;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.MultipartForm;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class YCrashReportBuilder {

  /**
   * Used for package lookup, build-id loading and report creation; every report built by this
   * instance reads from the same application.
   */
  private final Application application;
  /**
   * Frozen snapshot, so settings such as includeLogCat cannot change between reports built by this
   * instance.
   */
  private final YCrashManagerConfig.FrozenConfig config;
  /**
   * Rendered with toString() each time an exception form is built, so each report captures the
   * breadcrumbs present at that moment.
   */
  private final YCrashBreadcrumbs breadcrumbs;
  private final YCrashContext context;
  private final PackageInfo packageInfo;

  YCrashReportBuilder(Application application,
                      YCrashManagerConfig.FrozenConfig config,
                      YCrashBreadcrumbs breadcrumbs,
                      YCrashContext context) {
    this.application = application;
    this.config = config;
    this.breadcrumbs = breadcrumbs;
    this.context = context;
    // Looked up once here and reused for every report; buildNativeCrashForm allows for it being
    // null by comparing against -1.
    packageInfo = YCrashReportUtil.getPackageInfo(application);
  }

  // Converts raw report text into a compressed multipart/form-data object.
  // Returns null on failure.
  private MultipartForm $buildForm(YCrashReportInfo reportInfo,
                                   YCrashContext.ContextInfo contextInfo,
                                   File rawFile) {
    // Wraps the real builder so that a RuntimeException from any part of form assembly becomes a
    // logged null, the same result callers get for a missing raw part.
    try {
      return buildMultipartForm(reportInfo, contextInfo, rawFile);
    } catch (RuntimeException e) {
      Log.exception(e, "in YCrashReportBuilder._buildForm");
      return null;
    }
  }

  // Builds a multipart form object suitable for submission to the crash handling server.
  // This convenience object contains the compressed form of all data and metadata.
  private MultipartForm buildMultipartForm(YCrashReportInfo reportInfo,
                                           YCrashContext.ContextInfo contextInfo,
                                           File rawFile) {

    byte[] gzRawData;
    // A null rawFile means a Java exception report, whose raw part is generated JSON; otherwise
    // the native dump file is compressed as-is.
    if (rawFile == null) {
      // Create the raw json representation, stripped of meta-data.
      String rawText = buildRawJson(reportInfo);
      gzRawData = gzipString(rawText);
    } else {
      // Use the native report file, if available.
      gzRawData = gzipFile(rawFile);
    }
    // Without a raw part there is nothing to upload, so the whole report is dropped rather than
    // sent with only metadata.
    if (gzRawData == null) {
      Log.info("Not queuing report (null raw part): %s", rawFile);
      return null;
    }

    // Gzipped before the metadata is built because the metadata records checksums of the
    // compressed raw and log bytes, not of the plain text. If all three log sections are blank the
    // text is empty, gzipString returns null, and gzLogSize below stays 0.
    byte[] gzLogData = gzipString(buildLogText(reportInfo));

    // Build the generalized metadata json.
    byte[] metaData = Util.toUtf8(buildMetaJson(reportInfo, contextInfo, gzRawData, gzLogData));
    // Hex SHA-1 of the metadata, sent as its own part.
    byte[] sigData = Util.toUtf8(Util.toHexString(Util.getSha1Digest(metaData)));

    // Each part's size plus the overhead of its part headers.
    int metaSize = 0;
    // metaSize stays 0 when UTF-8 conversion yields null, so only the parts that exist are
    // counted.
    if (metaData != null) metaSize = 152 + metaData.length;

    // The fixed per-part amounts are added to the byte lengths of the signature, metadata and raw
    // parts; the log part is added separately because it may be absent.
    int partSize = 151 + sigData.length + metaSize + 178 + gzRawData.length;
    int gzLogSize = 0;
    if (gzLogData != null) {
        gzLogSize = 178 + gzLogData.length;
    }
    int size = partSize + gzLogSize;

    // The summed size is passed to the form constructor before any part is appended.
    MultipartForm form = new MultipartForm(size);
    // meta_sha1 is the hex SHA-1 of the exact metaData bytes appended next, so metaData must not
    // be rebuilt or altered between hashing and appending.
    form.appendPart("meta_sha1", sigData, "text/plain");
    form.appendPart("meta", metaData, "application/json");
    form.appendPart("raw", gzRawData, "application/octet-stream", "raw.gz");
    form.appendPart("log", gzLogData, "application/octet-stream", "log.gz");
    form.appendEpilogue();
    return form;
  }

  // Constructs the plaintext representation of non-metadata information.
  // Used for sending the log file data alongside the stripped-down raw report.
  private static String buildLogText(YCrashReportInfo reportInfo) {

    // Capacity is only an initial StringBuilder size; longer text still grows the builder.
    TextHelper text = new TextHelper(16 * 1024);
    // Sections are appended in this fixed order; any that are null or blank are skipped without
    // leaving a heading.
    text.appendSection("Breadcrumbs",       reportInfo.description);
    text.appendSection("Application Log",   reportInfo.logFile);
    text.appendSection("Logcat",            reportInfo.logCat);

    return text.toString();
  }

  private static final class TextHelper {

    private final StringBuilder buffer;

    public TextHelper(int max) {
      buffer = new StringBuilder(max);
    }

    /**
     * For name "Logcat" and content "x" on an empty buffer this appends "Logcat\n======\nx\n"; a
     * later section is preceded by "\n\n", so sections are separated by a blank line.
     */
    public void appendSection(String name, String content) {

      if (content == null) return;
      // Content is trimmed first so whitespace-only sections count as empty and are skipped.
      content = content.trim();
      if (Util.isEmpty(content)) return;

      if (buffer.length() > 0)
        buffer.append("\n\n");

      buffer.append(name).append("\n");
      for (int i = 0; i < name.length(); ++i)
        buffer.append("=");

      buffer.append("\n").append(content).append("\n");
    }

    @Override
    public String toString() {
      return buffer.toString();
    }
  }

  // Construct the report metadata.
  private String buildMetaJson(YCrashReportInfo reportInfo,
                               YCrashContext.ContextInfo contextInfo,
                               byte[] rawData, byte[] logData) {

    // Read per report and sent as proguard_mapping_id.
    String mappingId = BuildIdLoader.getBuildId(application);

    // Sized for the roughly fifty metadata keys written below.
    JsonHelper meta = new JsonHelper(50);

    meta.putString("metadata_version", "1.0");
    meta.putString("sdk_version", "4.8.0");
    meta.putString("raw_format", reportInfo.reportType);
    meta.putString("raw_checksum", sha1Hex(rawData));
    meta.putString("log_checksum", sha1Hex(logData));

    // Context information
    meta.putString("app_installer_name", contextInfo.appInstallerName);
    // The int appIsInstant is mapped to a string: 1 gives "true", 0 gives "false", and any other
    // value passes null to putString.
    meta.putString("app_is_instant", contextInfo.appIsInstant == 1 ? "true" : (contextInfo.appIsInstant == 0 ? "false" : null));
    meta.putString("app_mem_total", reportInfo.memoryBytesTotal);
    meta.putString("app_mem_used", reportInfo.memoryBytesUsed);
    meta.putString("app_mem_vm_peak", reportInfo.memoryBytesVmPeak);
    meta.putString("app_mem_vm_rss", reportInfo.memoryBytesVmRss);
    meta.putString("app_mem_vm_size", reportInfo.memoryBytesVmSize);
    meta.putString("app_package_name", reportInfo.packageName);
    meta.putString("app_process_id", reportInfo.appProcessId);
    meta.putString("app_release_name", contextInfo.appReleaseName);
    meta.putString("app_start_date", reportInfo.appStartTime);
    meta.putString("app_state", contextInfo.appState);
    meta.putString("app_version_code", reportInfo.versionCode);
    meta.putString("app_version_name", reportInfo.versionName);
    meta.putString("dev_carrier", contextInfo.devCarrierName);
    meta.putString("dev_disk_free", reportInfo.diskBytesFree);
    meta.putString("dev_disk_total", reportInfo.diskBytesTotal);
    meta.putString("dev_google_play_status", reportInfo.googlePlayServicesAvailability);
    meta.putString("dev_locale", contextInfo.devLocaleName);
    meta.putString("dev_orientation", contextInfo.devOrientation);
    meta.putArray("dev_package_info", reportInfo.webViewPackages);
    // Passes "" when there is no exception info or no name field, so the key is subject to the
    // same emptiness check as other strings.
    meta.putString("exception_name", reportInfo.exceptionInfo != null ? reportInfo.exceptionInfo.optString("name", "") : "");
    meta.putString("hw_brand", reportInfo.deviceBrand);
    meta.putString("hw_cpu_abi", reportInfo.cpuAbi);
    // Taken from the native crash manager at build time rather than from reportInfo, so it
    // reflects the current process.
    meta.putString("hw_cpu_arch", YNativeCrashManager.cpuArch());
    meta.putString("hw_model", reportInfo.deviceModel);
    meta.putString("hw_product", reportInfo.deviceProduct);
    meta.putString("install_id", reportInfo.installationId);
    meta.putString("is_silent", reportInfo.silent);
    meta.putString("is_uncaught", reportInfo.unhandled);
    meta.putString("net_state", contextInfo.netState);
    meta.putString("net_type", contextInfo.netType);
    meta.putString("os_version", reportInfo.osVersion);
    meta.putString("proguard_mapping_id", mappingId);
    meta.putString("report_date", reportInfo.timestamp);
    meta.putString("report_id", reportInfo.uuid);
    meta.putString("report_severity", reportInfo.severity);
    meta.putString("sdk_delegate_name", getSdkDelegateName());
    meta.putString("sdk_delegate_version", getSdkDelegateVersion());
    meta.putString("stack_digest", reportInfo.stackTraceDigest);
    meta.putStringMap("tags", contextInfo.tags);
    meta.putString("username", contextInfo.username);

    return meta.toJson();
  }

  private static final class JsonHelper {
    private final Map<String, Object> map;

    public JsonHelper(int size) {
      // The initial capacity is a third larger than the expected key count, so 50 becomes 66,
      // giving room under HashMap's default load factor.
      map = new HashMap<>(size + size/3);
    }

    public void putString(String key, String value) {
      // Values that Util.isEmpty rejects are not stored, so such keys are left out of the JSON
      // rather than written empty.
      if (!Util.isEmpty(value)) map.put(key, value);
    }

    public void putStringMap(String key, Map<String, String> value) {
      // Null or empty maps, arrays and objects are omitted the same way, so an absent tag set
      // leaves no "tags" key.
      if (value != null && value.size() > 0) map.put(key, new JSONObject(value));
    }

    public void putArray(String key, JSONArray value) {
      if (value != null && value.length() > 0) map.put(key, value);
    }

    public void putObject(String key, JSONObject value) {
      if (value != null && value.length() > 0) map.put(key, value);
    }

    public String toJson() {
      return Util.toJsonString(map);
    }
  }

  // Creates a version of the report without non-metadata information.
  private static String buildRawJson(YCrashReportInfo reportInfo) {

    JsonHelper raw = new JsonHelper(10);

    // raw_version is always written, so the raw JSON keeps at least one key even when every detail
    // field is empty.
    raw.putString("raw_version", "2.0");
    raw.putObject("exception_info", reportInfo.exceptionInfo);
    raw.putString("android_build_details", reportInfo.osBuildDetails);
    raw.putString("build_config_details", reportInfo.buildConfigDetails);
    raw.putString("crash_details", reportInfo.configurationDetails);
    raw.putString("display_details", reportInfo.displayDetails);
    raw.putString("environment_details", reportInfo.environmentDetails);
    raw.putString("system_feature_details", reportInfo.systemFeatureDetails);
    raw.putString("system_setting_details", reportInfo.systemSettingDetails);
    raw.putString("thread_details", reportInfo.threadDetails);

    return raw.toJson();
  }

  private static String getSdkDelegateName() {
    // Reads the callback registered with YCrashManager; with none registered, or if the callback
    // throws a RuntimeException, the name is null.
    YCrashManagerCallback cb = YCrashManager.getCallback();
    if (cb != null) {
      try {
        return cb.getCallbackName();
      } catch (RuntimeException e) {
        Log.exception(e, "in YCrashManagerCallback.getCallbackName");
      }
    }
    return null;
  }

  private static String getSdkDelegateVersion() {
    // Same lookup and fallback as getSdkDelegateName, applied to the version.
    YCrashManagerCallback cb = YCrashManager.getCallback();
    if (cb != null) {
      try {
        return cb.getCallbackVersion();
      } catch (RuntimeException e) {
        Log.exception(e, "in YCrashManagerCallback.getCallbackVersion");
      }
    }
    return null;
  }

  // Gzip deflates the given file.
  private static byte[] gzipFile(File file) {
    return Util.gzipDeflate(file);
  }

  // Gzip deflates the given string; null for an empty string.
  private static byte[] gzipString(String text) {
    // Returns null for empty text so an empty log yields no gzipped bytes and the log size term
    // stays 0.
    return text.isEmpty() ? null : Util.gzipDeflate(text);
  }

  private static boolean isUncaughtException(Throwable throwable) {
    YCrashManagerCallback callback = YCrashManager.getCallback();
    // Returns false when the throwable is null, no callback is registered, or the callback throws
    // a RuntimeException.
    if (throwable != null && callback != null) {
      try {
        return callback.isUncaughtException(throwable);
      } catch (RuntimeException e) {
        Log.exception(e, "in YCrashManagerCallback.isUncaughtException");
      }
    }
    return false;
  }

  // Computes the SHA-1 hash of the data
  private static String sha1Hex(byte[] data) {
    // Null data, such as a missing log part, gives a null checksum.
    if (data == null) return null;
    return Util.toHexString(Util.getSha1Digest(data));
  }

  public MultipartForm buildExceptionForm(Throwable throwable,
                                          YCrashSeverity severity,
                                          Thread thread) {

    YCrashContext.ContextInfo contextInfo = context.createContextInfo();
    String breadcrumbsText = breadcrumbs.toString();

    YCrashReportInfo reportInfo;
    // Only FATAL reports collect the heavier details: unhandled flag, OS build details, logcat,
    // thread details, the latest app log and config-driven fields. Every other severity is marked
    // silent and carries only severity, breadcrumbs, context and package info.
    if (severity == YCrashSeverity.FATAL) {
      // The report counts as unhandled when a thread is given or the registered callback reports
      // the throwable as uncaught. Logcat gets the process id only when includeLogCat is set,
      // otherwise -1.
      reportInfo = YCrashReportInfo.forException(application, throwable)
          .withUnhandled(thread != null || isUncaughtException(throwable))  // uncaught flag
          .withSeverity(severity)                               // set severity
          .withDescription(breadcrumbsText)                     // add breadcrumbs
          .withContextInfo(contextInfo)                         // add context (user data, tags, etc.)
          .withPackageInfo(packageInfo)                         // report PackageInfo info

          .withOsBuildDetails()

          .withLogCat(config.includeLogCat ? contextInfo.appProcessId : -1)

          .withThreadDetails(thread)   // thread details
          .withLatestLogFile()         // app log

          .withConfig(config)

          .build();     // end report

    } else {
      reportInfo = YCrashReportInfo.forException(application, throwable)
          .withSilent(true)                                     // silent flag
          .withSeverity(severity)                               // set severity
          .withDescription(breadcrumbsText)                     // add breadcrumbs
          .withContextInfo(contextInfo)                         // add context (user data, tags, etc.)
          .withPackageInfo(packageInfo)                         // report PackageInfo info

          .build();     // end report
    }

    // A null raw file makes the form builder generate the raw JSON from reportInfo.
    return $buildForm(reportInfo, contextInfo, null);           // create form data
  }

  public MultipartForm buildNativeCrashForm(File nativeFile) {

    // Context is read back from data stored with the dump file; without it the report cannot be
    // described, so it is dropped.
    YCrashContext.ContextInfo contextInfo = YCrashReportUtil.getContextInfo(nativeFile);
    if (contextInfo == null) {
      Log.info("Not queuing native crash (missing context): %s", nativeFile);
      return null;
    }

    // A dump written under another app version is dropped: with versionCode 41 recorded and 42
    // installed, null is returned. A missing PackageInfo compares as -1.
    int versionCode = packageInfo != null ? packageInfo.versionCode : -1;
    if (contextInfo.appVersionCode != versionCode) {
      Log.info("Not queuing native crash (mismatched versionCode): %s", nativeFile);
      return null;
    }

    String breadcrumbs = YCrashReportUtil.getBreadcrumbsString(nativeFile);

    // Native dumps are always reported as unhandled and FATAL, using breadcrumbs read from the
    // dump file rather than the live breadcrumbs.
    YCrashReportInfo reportInfo = YCrashReportInfo.forDumpFile(application, nativeFile)
        .withUnhandled(true)                                  // uncaught flag
        .withSeverity(YCrashSeverity.FATAL)                   // set severity
        .withDescription(breadcrumbs)                         // add breadcrumbs
        .withContextInfo(contextInfo)                         // add context (user data, tags, etc.)
        .withPackageInfo(packageInfo)                         // report PackageInfo info

        .withLogCat(config.includeLogCat ? contextInfo.appProcessId : -1) // add process log
        .build();                                             // end report

    // Passing nativeFile makes the dump file itself the gzipped raw part.
    return $buildForm(reportInfo, contextInfo, nativeFile);
  }

}
