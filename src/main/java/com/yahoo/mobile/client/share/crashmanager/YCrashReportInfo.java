/*
 * Assembles one crash report record, for a Java exception or for a native dump file, as text and
 * JSON fields. Each of the two static factories starts a Builder tagged with a report type and
 * applies a fixed set of steps; callers chain further with* calls and then call build. Each with*
 * call writes into the single report the Builder owns, mostly through a static helper that wraps a
 * collector. Most helpers log any RuntimeException and return null, or UNKNOWN for the dump type,
 * so one failing collector leaves its field empty and the rest of the report is still built. For
 * the exception info and the stack trace digest, a callback registered with YCrashManager is tried
 * before the built-in ExceptionCollector.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.yahoo.mobile.client.crashmanager.collectors.ConfigurationCollector;
import com.yahoo.mobile.client.crashmanager.collectors.DeviceFeaturesCollector;
import com.yahoo.mobile.client.crashmanager.collectors.DisplayManagerCollector;
import com.yahoo.mobile.client.crashmanager.collectors.DumpFileCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ExceptionCollector;
import com.yahoo.mobile.client.crashmanager.collectors.GooglePlayServicesCollector;
import com.yahoo.mobile.client.crashmanager.collectors.InstallationCollector;
import com.yahoo.mobile.client.crashmanager.collectors.LogCatCollector;
import com.yahoo.mobile.client.crashmanager.collectors.LogFileCollector;
import com.yahoo.mobile.client.crashmanager.collectors.PackageManagerCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ReflectionCollector;
import com.yahoo.mobile.client.crashmanager.collectors.SettingsCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ThreadCollector;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.util.Date;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain holder whose fields are package-private and are set only through Builder; most values are
 * kept as strings, and numbers are converted to decimal text when they are set.
 */
class YCrashReportInfo {

    // -----
    // Metadata fields

    String installationId;
    String packageName;
    String versionCode;
    String versionName;
    /**
     * ISO-8601 text set by withContextInfo; stays null until that is called, as do the other
     * process, disk and memory fields.
     */
    String appStartTime;
    String appProcessId;
    /**
     * Null unless withWebViewPackages runs, either directly or through withConfig with
     * includeWebViewPackageInfo set.
     */
    JSONArray webViewPackages;
    /**
     * Comes from the YCrashManager callback when it gives a non-null result, otherwise from
     * ExceptionCollector; may stay null if both fail.
     */
    JSONObject exceptionInfo;
    String googlePlayServicesAvailability;
    String diskBytesFree;
    String diskBytesTotal;
    String memoryBytesTotal;
    String memoryBytesUsed;
    String memoryBytesVmSize;
    String memoryBytesVmPeak;
    String memoryBytesVmRss;
    String deviceBrand;
    String deviceModel;
    String deviceProduct;
    String osVersion;
    String osBuildDetails;
    /**
     * Set from the Throwable for exception reports and from the dump file for microdumps;
     * forDumpFile never sets it for minidumps.
     */
    String stackTraceDigest;

    // -----
    // Report payloads

    String timestamp;
    String configurationDetails;
    String buildConfigDetails;
    String displayDetails;
    String environmentDetails;
    String systemFeatureDetails;
    String systemSettingDetails;
    String threadDetails;
    String logCat;
    String logFile;
    String description;
    /**
     * Filled by withDeviceInfo from Build.CPU_ABI.
     */
    String cpuAbi;

    // -----
    // Other fields

    final String reportType;  // "java_stacktrace_v2", "microdump", "minidump"
    /**
     * A new random UUID for each report instance.
     */
    final String uuid;
    /**
     * Holds "true" or null, never "false"; passing false clears an earlier true. silent follows
     * the same rule.
     */
    String unhandled;
    String silent;
    String severity;

    // -----
    // API

    public static Builder forException(Context context, Throwable throwable) {
        return new Builder(context, "java_stacktrace_v2")
                .withDefaults()
                .withCurrentTimestamp()
                .withExceptionInfo(throwable)
                .withStackTraceDigest(throwable);
    }

    public static Builder forDumpFile(Context context, File dumpFile) {

        // Only a MINIDUMP result takes this branch; UNKNOWN and every other type, including a
        // failed type check, fall through to the microdump branch.
        if (getDumpFileType(dumpFile) == DumpFileCollector.DumpFileType.MINIDUMP) {
            return new Builder(context, "minidump")
                    .withDefaults()
                    .withTimestamp(dumpFile.lastModified());
        }
        // Only microdumps get a digest read from the file. The timestamp comes from
        // File.lastModified, which returns 0 for a missing file.
        return new Builder(context, "microdump")
                .withDefaults()
                .withTimestamp(dumpFile.lastModified())
                .withStackTraceDigestFromFile(dumpFile);
    }

    /**
     * Each with* method writes into the same report and returns this, so a later call on a field
     * overwrites an earlier one.
     */
    static final class Builder {

        private final YCrashReportInfo report;
        private final Context context;

        /**
         * Private, so builders come only from forException and forDumpFile, which always supply a
         * report type.
         */
        private Builder(Context context, String reportType) {
            this.context = context;
            this.report = new YCrashReportInfo(reportType);
        }

        /**
         * Fills the installation id, the device fields including cpuAbi, and the package name.
         */
        public Builder withDefaults() {
            return this.withInstallationId()
                    .withDeviceInfo()
                    .withPackageName();
        }

        public Builder withUnhandled(boolean unhandled) {
            report.unhandled = unhandled ? "true" : null;
            return this;
        }

        public Builder withSilent(boolean silent) {
            report.silent = silent ? "true" : null;
            return this;
        }

        public Builder withSeverity(YCrashSeverity severity) {
            report.severity = severity.levelName();
            return this;
        }

        /**
         * Passes a null file name and leaves it to LogFileCollector to decide which file that
         * means.
         */
        public Builder withLatestLogFile() {
            return this.withLogFile(null);
        }

        public Builder withLogFile(String inLogFileName) {
            report.logFile = getLogFile(context, inLogFileName);
            return this;
        }

        public Builder withInstallationId() {
            report.installationId = getInstallationId(context);
            return this;
        }

        public Builder withPackageName() {
            report.packageName = context.getPackageName();
            return this;
        }

        /**
         * Copies static Build constants, so the values describe the running device and need no
         * Context.
         */
        public Builder withDeviceInfo() {
            report.deviceBrand = Build.BRAND;
            report.cpuAbi = getCpuAbi();
            report.deviceModel = Build.MODEL;
            report.deviceProduct = Build.PRODUCT;
            report.osVersion = Build.VERSION.RELEASE;
            return this;
        }

        /**
         * A negative pid skips collection and leaves logCat null. Because the native flag is read
         * from reportType, which is fixed at construction, the order of this call relative to
         * other with* calls does not matter.
         */
        public Builder withLogCat(final int appProcessId) {
            if (appProcessId >= 0) {
                report.logCat = getLogCat(appProcessId, report.isNativeCrash());
            }
            return this;
        }

        public Builder withCurrentTimestamp() {
            report.timestamp = Util.toIso8601String(new Date());
            return this;
        }

        public Builder withTimestamp(long timestampMillis) {
            report.timestamp = Util.toIso8601String(timestampMillis);
            return this;
        }

        public Builder withStackTraceDigest(Throwable throwable) {
            report.stackTraceDigest = getStackTraceDigest(throwable);
            return this;
        }

        public Builder withStackTraceDigestFromFile(File dumpFile) {
            report.stackTraceDigest = getDumpStackTraceDigest(dumpFile);
            return this;
        }

        public Builder withExceptionInfo(Throwable throwable) {
            report.exceptionInfo = getExceptionInfo(throwable);
            return this;
        }

        public Builder withWebViewPackages() {
            report.webViewPackages = getWebViewPackageInfo(context);
            return this;
        }

        /**
         * A null PackageInfo leaves both version fields unset; versionCode 42 is stored as "42".
         */
        public Builder withPackageInfo(PackageInfo packageInfo) {
            if (packageInfo != null) {
                report.versionCode = Integer.toString(packageInfo.versionCode);
                report.versionName = packageInfo.versionName;
            }
            return this;
        }

        public Builder withOsBuildDetails() {
            report.osBuildDetails = getOsBuildDetails();
            return this;
        }

        /**
         * contextInfo must be non-null. Each number is stored as decimal text, for example
         * appProcessId 1234 becomes "1234", and appStartTime becomes ISO-8601 text.
         */
        public Builder withContextInfo(YCrashContext.ContextInfo contextInfo) {
            report.appStartTime = Util.toIso8601String(contextInfo.appStartTime);
            report.appProcessId = Integer.toString(contextInfo.appProcessId);
            report.diskBytesFree = Long.toString(contextInfo.diskBytesFree);
            report.diskBytesTotal = Long.toString(contextInfo.diskBytesTotal);
            report.memoryBytesTotal = Long.toString(contextInfo.memoryBytesTotal);
            report.memoryBytesUsed = Long.toString(contextInfo.memoryBytesUsed);
            report.memoryBytesVmPeak = Long.toString(contextInfo.memoryBytesVmPeak);
            report.memoryBytesVmRss = Long.toString(contextInfo.memoryBytesVmRSS);
            report.memoryBytesVmSize = Long.toString(contextInfo.memoryBytesVmSize);
            return this;
        }

        public Builder withGooglePlayServicesAvailability() {
            report.googlePlayServicesAvailability = getGooglePlayServicesAvailability(context);
            return this;
        }

        /**
         * Adds only the optional sections the config enables. includeBuildConfigDetails and
         * includeSystemSettings must be non-null, and an empty array or set skips its section.
         * Configuration, thread and logcat details are never set here and need their own calls.
         */
        public Builder withConfig(YCrashManagerConfig.FrozenConfig config) {

            final String[] buildConfigClassNames = config.includeBuildConfigDetails;
            if (buildConfigClassNames.length > 0) {
                this.withBuildConfigDetails(buildConfigClassNames);
            }
            if (config.includeDisplayDetails) {
                this.withDisplayDetails();
            }
            if (config.includeEnvironmentDetails) {
                this.withEnvironmentDetails();
            }
            if (config.includeWebViewPackageInfo) {
                this.withWebViewPackages();
            }
            if (config.includeSystemFeatureDetails) {
                withSystemFeatureDetails();
            }
            if (!config.includeSystemSettings.isEmpty()) {
                withSystemSettingDetails(config.includeSystemSettings);
            }

            return this;
        }

        public Builder withBuildConfigDetails(String[] fullyQualifiedBuildConfigClassNames) {
            report.buildConfigDetails = getBuildConfigDetails(fullyQualifiedBuildConfigClassNames);
            return this;
        }

        public Builder withConfigurationDetails(boolean hideIdentifierFields) {
            report.configurationDetails = getConfigurationDetails(context, hideIdentifierFields);
            return this;
        }

        public Builder withDisplayDetails() {
            report.displayDetails = getDisplayDetails(context);
            return this;
        }

        public Builder withEnvironmentDetails() {
            report.environmentDetails = getEnvironmentDetails();
            return this;
        }

        public Builder withSystemFeatureDetails() {
            report.systemFeatureDetails = getSystemFeatureDetails(context);
            return this;
        }

        public Builder withSystemSettingDetails(EnumSet<YCrashManagerConfig.SystemSettings> inclusions) {
            report.systemSettingDetails = getSystemSettingDetails(context, inclusions);
            return this;
        }

        public Builder withThreadDetails(Thread currentThread) {
            report.threadDetails = getThreadDetails(currentThread);
            return this;
        }

        public Builder withDescription(String description) {
            report.description = description;
            return this;
        }

        /**
         * Returns the builder's own instance without copying it, so any with* call made after
         * build still changes the returned report.
         */
        public YCrashReportInfo build() {
            return report;
        }
    }

    public boolean isNativeCrash() {
        // "minidump" or "microdump":
        return "minidump".equals(reportType) || "microdump".equals(reportType);
    }

    /**
     * Only Builder calls this, so every report gets a type and a fresh uuid exactly once.
     */
    private YCrashReportInfo(String reportType) {
        this.reportType = reportType;
        this.uuid = Util.getRandomUuidString();
    }

    // -----
    // Helpers

    public static DumpFileCollector.DumpFileType getDumpFileType(File file) {
        // A RuntimeException is reported as UNKNOWN, which forDumpFile then handles as a
        // microdump.
        try {
            return DumpFileCollector.getDumpFileType(file);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getDumpFileType");
            return DumpFileCollector.DumpFileType.UNKNOWN;
        }
    }

    public static String getDumpStackTraceDigest(File file) {
        try {
            return DumpFileCollector.collectStackTraceDigest(file);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getStackTraceDigest(File)");
            return null;
        }
    }

    /**
     * Appends ".BuildConfig" to each name and lists that class's constants. For example,
     * ["com.example.app"] loads com.example.app.BuildConfig and yields "com.example.app:\n"
     * followed by its constants. An empty array yields "".
     */
    public static String getBuildConfigDetails(String[] buildConfigClassNames) {
        StringBuilder out = new StringBuilder();
        for (String cn : buildConfigClassNames) {
            String bcName = cn + ".BuildConfig";
            try {
                // A newline goes before every entry except the first, so entries are separated by
                // a blank line when the previous entry ends in a newline.
                if (out.length() > 0) {
                    out.append('\n');
                }
                // The header is written before the class lookup, so an entry that fails still
                // shows its name, followed by the exception text in parentheses.
                out.append(cn).append(":\n");
                Class buildConfigClass = Class.forName(bcName);
                String bcDetails = ReflectionCollector.collectConstants(buildConfigClass);
                out.append(bcDetails);
            } catch (ClassNotFoundException e) {
                out.append('(').append(e).append(")\n");
                Log.exception(e, "in YCrashReportInfo.getBuildConfigDetails collecting %s ", bcName);
            } catch (RuntimeException e) {
                out.append('(').append(e).append(")\n");
                Log.exception(e, "in YCrashReportInfo.getBuildConfigDetails collecting %s ", bcName);
            }
        }
        return out.toString();
    }

    public static String getInstallationId(Context context) {
        try {
            // Any RuntimeException from the collector gives a null id instead of stopping the
            // builder chain.
            return InstallationCollector.installationId(context);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getInstallationId");
            return null;
        }
    }

    public static String getLogFile(Context context, String inLogFileName) {
        try {
            return LogFileCollector.collectLogFile(context, inLogFileName, 100);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getLogFile");
            return null;
        }
    }

    public static String getConfigurationDetails(Context context, boolean hideIdentifierFields) {
        try {
            return ConfigurationCollector.collectConfiguration(context, hideIdentifierFields);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getConfigurationDetails");
            return null;
        }
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static String getDisplayDetails(Context context) {
        try {
            return DisplayManagerCollector.collectDisplays(context);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getDisplayDetails");
            return null;
        }
    }

    public static String getEnvironmentDetails() {
        try {
            // Reflects over the static getters of android.os.Environment, such as storage
            // directories and states.
            return ReflectionCollector.collectStaticGetters(Environment.class);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getEnvironmentDetails");
            return null;
        }
    }

    public static String getGooglePlayServicesAvailability(Context context) {
        try {
            return GooglePlayServicesCollector.collectAvailability(context);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getGooglePlayServicesAvailability");
            return null;
        }
    }

    /**
     * The callback is tried first; if there is no callback, or it throws or returns null,
     * ExceptionCollector is used. The result can still be null if that also throws.
     */
    public static JSONObject getExceptionInfo(Throwable throwable) {
        JSONObject info = null;
        {
            final YCrashManagerCallback cb = YCrashManager.getCallback();
            if (cb != null) {
                try {
                    info = cb.getExceptionInfo(throwable);
                } catch (RuntimeException e) {
                    Log.exception(e, "in YCrashManagerCallback.getExceptionInfo");
                }
            }
        }
        if (info == null) {
            try {
                info = ExceptionCollector.collectExceptionInfo(throwable);
            } catch (RuntimeException e) {
                Log.exception(e, "in ExceptionCollector.collectExceptionInfo");
            }
        }
        return info;
    }

    public static String getLogCat(int appProcessId, boolean forNativeCrash) {
        try {
            // Native crashes use a separate collector, chosen by the reportType flag passed in
            // from withLogCat.
            if (forNativeCrash) {
                return LogCatCollector.collectLogCatAfterNativeCrashForPid(appProcessId);
            }
            else {
                return LogCatCollector.collectLogCatForPid(appProcessId);
            }
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getLogCat");
            return null;
        }
    }

    public static String getOsBuildDetails() {
        try {
            // Concatenates Build's constants with Build.VERSION's constants, which are labelled
            // "VERSION"; any failure in either call discards both.
            return ReflectionCollector.collectConstants(Build.class) +
                    ReflectionCollector.collectConstants(Build.VERSION.class, "VERSION");
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getOsBuildDetails");
            return null;
        }
    }

    /**
     * Same fallback order as getExceptionInfo: the callback first, then ExceptionCollector only
     * when the digest is still null.
     */
    public static String getStackTraceDigest(Throwable throwable) {
        String digest = null;
        {
            final YCrashManagerCallback cb = YCrashManager.getCallback();
            if (cb != null) {
                try {
                    digest = cb.getStackTraceDigest(throwable);
                } catch (RuntimeException e) {
                    Log.exception(e, "in YCrashManager.getStackTraceDigest()");
                }
            }
        }
        if (digest == null) {
            try {
                digest = ExceptionCollector.collectStackTraceDigest(throwable);
            } catch (RuntimeException e) {
                Log.exception(e, "in ExceptionCollector.collectStackTraceDigest()");
            }
        }
        return digest;
    }

    public static String getSystemFeatureDetails(Context context) {
        try {
            return DeviceFeaturesCollector.getFeatures(context);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getSystemFeatureDetails");
            return null;
        }
    }

    public static String getSystemSettingDetails(
            Context context, EnumSet<YCrashManagerConfig.SystemSettings> inclusions) {
        // Sections always appear in the order System, Secure, Global, whatever the EnumSet holds.
        // Each one is a header, the collector output and a blank line. An empty set gives "".
        try {
            StringBuilder out = new StringBuilder();

            if (inclusions.contains(YCrashManagerConfig.SystemSettings.SYSTEM)) {
                out.append("System:\n");
                out.append(SettingsCollector.collectSystemSettings(context, null));
                out.append("\n\n");
            }
            if (inclusions.contains(YCrashManagerConfig.SystemSettings.SECURE)) {
                // Only ANDROID_ID is requested from the secure table, while the system and global
                // sections pass null for their field list.
                final String[] secureFields = {
                        "ANDROID_ID",
                };
                out.append("Secure:\n");
                out.append(SettingsCollector.collectSecureSettings(context, secureFields));
                out.append("\n\n");
            }
            if (inclusions.contains(YCrashManagerConfig.SystemSettings.GLOBAL)) {
                out.append("Global:\n");
                out.append(SettingsCollector.collectGlobalSettings(context, null));
                out.append("\n\n");
            }

            // trim drops the trailing "\n\n" after the last section, along with any whitespace at
            // the start.
            return out.toString().trim();
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getSystemSettingDetails");
            return null;
        }
    }

    public static String getThreadDetails(Thread thread) {
        try {
            return ThreadCollector.collect(thread);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getThreadDetails");
            return null;
        }
    }

    public static JSONArray getWebViewPackageInfo(Context context) {
        // Both a JSONException and a RuntimeException give null, so the webViewPackages field
        // stays empty on either failure.
        try {
            return PackageManagerCollector.getWebViewPackageJson(context);
        } catch (JSONException e) {
            Log.exception(e, "in YCrashReportInfo.getWebViewPackageInfo");
            return null;
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getWebViewPackageInfo");
            return null;
        }
    }
}
