package com.yahoo.mobile.client.share.crashmanager;

import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.crashmanager.utils.MultiPartForm;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.acra.ReportField;
import org.acra.a.b_2;
import org.json.JSONObject;

/*
 * YCrashReportWrapper provides properly typed getters that parse the data from ACRA.
 */
class YCrashReportWrapper {

    private final b_2 report;
    private final String minidumpPath;
    private final Map<String, String> customData;

    /**
     * Initializes the wrapper with an ACRA crash report.
     *
     * @param report ACRA crash report
     */
    public YCrashReportWrapper(b_2 report) {
        this(report, null);
    }

    /**
     * Initializes the wrapper with an ACRA crash report, and with an optional path to a minidump
     * file containing native crash minidump data.
     *
     * @param report ACRA crash report
     * @param minidumpPath Path to the native crash minidump
     */
    public YCrashReportWrapper(b_2 report, String minidumpPath) {
        if (report == null) {
            throw new IllegalArgumentException("Must provide non-null report");
        }
        this.report = report;
        this.minidumpPath = minidumpPath;

        // CUSTOM_DATA is parsed once here, so later getters read the map instead of reparsing.
        this.customData = parseCustomData(report.get(ReportField.CUSTOM_DATA));
    }

    /**
     * @param str String containing key = value pairs delimited by \n
     *
     * @return Map<String, String> of each key-value pair in {@code str}
     */
    private static Map<String, String> parseCustomData(String str) {
        final Map<String, String> customData = new HashMap<String, String>();
        if (!Util.isEmpty(str)) {
            // Lines without " = " are skipped, and a repeated key keeps its last value.
            final String[] customDataLines = str.split("\n");
            for (String customDataLine : customDataLines) {
                // Only the first " = " separates, so "a = b = c" gives key "a" and value "b = c".
                int separatorIndex = customDataLine.indexOf(" = ");
                if (separatorIndex >= 0) {
                    String key = customDataLine.substring(0, separatorIndex);
                    // The escaped-newline pattern below matches the two characters backslash and
                    // n, which are turned back into a real newline.
                    String value = customDataLine.substring(separatorIndex + 3);

                    // Unescape newlines
                    value = value.replaceAll("\\\\n", "\n");

                    customData.put(key, value);
                }
            }
        }
        return customData;
    }

    private String getReportField(ReportField field) {
        return report.get(field);
    }

    private String getCustomValue(String key) {
        return customData.get(key);
    }

    private boolean hasMinidump() {
        return minidumpPath != null;
    }

    /*
     * Public API
     */

    /**
     * Returns true if the report is an caught exception, or false if it is an uncaught exception or
     * a native crash. (ACRA format)
     */
    public final boolean isSilent() {
        // Any non-null value counts as silent, including the text "false".
        return getReportField(ReportField.IS_SILENT) != null;
    }

    /**
     * Returns the numeric version code for the app that crashed (ycrash format)
     * or -1 if not found.
     */
    public final int getVersionCode() {
        // This stays -1 when the key is missing, empty, or not an integer.
        int version = -1;
        try {
            String str = getCustomValue("app_version_code");
            if (!Util.isEmpty(str)) {
                version = Integer.parseInt(str);
            }
        } catch (Exception e) {
            // ignore
        }
        return version;
    }

    /**
     * Builds a multi-part form suitable for sending to the ycrash backend.
     *
     * @param mappingId Proguard mapping ID
     * @param tags Application-specified report tags
     * @param username Application-specified username to associate with the crash report.
     * @param packageInfo PackageInfo for this APK
     *
     * @return Filled form or {@code null} upon any exception.
     */
    public final MultiPartForm buildForm(String mappingId, Map<String, String> tags, String username,
                                         PackageInfo packageInfo)  {
        final MultiPartForm form;
        try {
            // Without a minidump, a missing stack trace makes getBytes throw, and the method
            // returns null.
            byte[] raw = hasMinidump() ? YCrashManagerUtil.gzipFile(new File(minidumpPath)) : YCrashManagerUtil.gzip(getReportField(ReportField.STACK_TRACE).getBytes("UTF-8"));

            final String breadcrumbsString = getReportField(ReportField.BREADCRUMBS);
            // Absent breadcrumbs give a null log, and sha1Hex(null) then gives a null
            // log_checksum.
            final byte[] log = Util.isEmpty(breadcrumbsString) ? null :
                YCrashManagerUtil.gzip(breadcrumbsString.getBytes("UTF-8"));

            final JSONObject metadata = new JSONObject();

            final String appVersionCode;
            final String appVersionName;
            // A mismatch, including an unparsable report version of -1, leaves both version fields
            // null.
            if (packageInfo != null && packageInfo.versionCode == getVersionCode()) {
                // Provide PackageInfo parameters, but only when we are confident that version
                // code reported in the crash report corresponds to our PackageInfo.
                appVersionCode = Integer.toString(packageInfo.versionCode);
                appVersionName = packageInfo.versionName;
            } else {
                appVersionCode = null;
                appVersionName = null;
            }

            // org.json's put removes the key when the value is null, so null fields below are left
            // out of the JSON rather than sent as null.
            metadata.put("metadata_version", "1.0");
            metadata.put("sdk_version", "1.0.21");
            metadata.put("raw_format", hasMinidump() ? "minidump" : "java_stacktrace");
            metadata.put("raw_checksum", YCrashManagerUtil.sha1Hex(raw));
            metadata.put("log_checksum", YCrashManagerUtil.sha1Hex(log));
            metadata.put("proguard_mapping_id", mappingId);
            metadata.put("app_state", getCustomValue("app_state"));
            metadata.put("app_start_date", getCustomValue("app_start_date"));
            metadata.put("app_package_name", getReportField(ReportField.PACKAGE_NAME));
            metadata.put("app_version_code", appVersionCode);
            metadata.put("app_version_name", appVersionName);
            metadata.put("hw_model", getReportField(ReportField.PHONE_MODEL));
            metadata.put("install_id", getReportField(ReportField.INSTALLATION_ID));
            // This key is present only for silent reports and is omitted otherwise.
            metadata.put("is_silent", isSilent() ? "true" : null);
            metadata.put("os_build", getReportField(ReportField.BUILD));
            metadata.put("os_version", getReportField(ReportField.ANDROID_VERSION));
            metadata.put("report_id", getReportField(ReportField.REPORT_ID));
            // For a minidump, the dump file's modification time is used. File.lastModified returns
            // 0 if the file is gone.
            metadata.put("report_date", hasMinidump() ?
                    YCrashManagerUtil.formatDate(new File(minidumpPath).lastModified()) :
                    getReportField(ReportField.USER_CRASH_DATE));
            // This is sent even when -1, unlike app_version_code.
            metadata.put("report_version_code", Integer.toString(getVersionCode()));
            metadata.put("tags", tags == null ? null : new JSONObject(tags));
            metadata.put("username", username);
            final String metaJson = metadata.toString();

            if (Log.logLevel <= 3) {
                new StringBuilder("Report metadata ").append(metaJson);
            }

            final byte[] meta = metaJson.getBytes();
            // The HMAC covers exactly the meta bytes, so they must be sent unchanged after
            // signing. A null signature makes getBytes throw, and the method returns null.
            final byte[] metaHmac = YCrashManagerUtil.hmacSha1Hex(meta).getBytes();

            form = new MultiPartForm();
            form.addPart("meta_hmac", metaHmac, "text/plain", null);
            form.addPart("meta", meta, "application/json", null);
            form.addPart("raw", raw, "application/octet-stream", "raw.gz");
            form.addPart("log", log, "application/octet-stream", "log.gz");
            form.finish();
        } catch (Exception e) {
            // Any failure, including I/O on the minidump, gives null instead of a partially built
            // form.
            return null;
        }

        return form;
    }
}
