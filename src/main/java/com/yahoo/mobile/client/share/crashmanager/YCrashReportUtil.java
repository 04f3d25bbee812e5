/*
 * Manages crash report files in a pending directory. Reports are named
 * "<millis>-<level>.ycmreport", and optional ".ycmb" breadcrumb and ".yctx" context sidecars sit
 * next to them as "<report name><ext>". Every listing first renames old ".ycrashreport" files,
 * then sorts by severity and age. Approval is kept in each report's executable permission bit.
 * purgeReports depends on the lowest-severity-first order to delete the right files. Send counts
 * per day and the last send time live in the "YCrashManagerPrefs" SharedPreferences, and package
 * info is cached for the whole process.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.crashmanager.collectors.PackageManagerCollector;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class YCrashReportUtil {
    // file extensions for: breadcrumbs; context
    private static final String[] sidecarExtensions = { ".ycmb", ".yctx" };
    /**
     * Group 1 is the timestamp and group 2 the severity level, so "1500-50.ycmreport" parses to
     * 1500 and 50.
     */
    private static final Pattern severityReportPattern = Pattern.compile("^(\\d+)-(\\d+)" + Pattern.quote(".ycmreport") + "$");
    /**
     * Matches "<digits>.ycrashreport" and "<digits>-hx.ycrashreport". Group 2 is the optional
     * "-hx", and convertOldReportName reads it as the severity.
     */
    private static final Pattern oldReportNamePattern = Pattern.compile("^(\\d+)(-hx)?" + Pattern.quote(".ycrashreport") + "$");
    /**
     * The process id goes in the prefix, but tempFilePattern matches any pid, so cleanup also
     * deletes stale temp files left by other processes.
     */
    private static final String tempFilePrefix = "ycm-" + android.os.Process.myPid() + "-";
    private static final Pattern tempFilePattern = Pattern.compile("^ycm-.*" + Pattern.quote(".ytmp") + "$");

    private static PackageInfo cachedPackageInfo;
    /**
     * This flag is separate from the cached value, so a null result from the collector is also
     * cached and never fetched again.
     */
    private static boolean packageInfoLoaded = false;
    private static boolean oldNamesMigrated = false;

    private YCrashReportUtil() {
    }

    /**
     * "1234-hx.ycrashreport" becomes "1234-20.ycmreport" (INFO) and "1234.ycrashreport" becomes
     * "1234-50.ycmreport" (FATAL). It returns null for any name the pattern rejects.
     */
    private static String convertOldReportName(String oldName) {
        Matcher matcher = oldReportNamePattern.matcher(oldName);
        if (!matcher.matches())
            return null;

        String timestamp = matcher.group(1);
        YCrashSeverity severity = matcher.group(2) != null ? YCrashSeverity.INFO : YCrashSeverity.FATAL;
        return timestamp + '-' + severity.level() + ".ycmreport";
    }

    /**
     * Returns null when the name doesn't match or the level isn't one of the enum's five values.
     * NumberFormatException from an overlong level is an IllegalArgumentException, so it is caught
     * here too.
     */
    public static YCrashSeverity reportSeverity(String reportName) {
        Matcher matcher = severityReportPattern.matcher(reportName);
        if (matcher.matches()) {
            try {
                return YCrashSeverity.fromLevel(Integer.parseInt(matcher.group(2)));
            }
            catch (IllegalArgumentException e) {
                Log.exception(e, "in reportSeverity");
            }
        }
        return null;
    }

    @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
    public static void setLastReportSentTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LastReportSentTime", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * With minInterval 60000 and a last send 20000 ms ago, this returns 40000. If nothing was ever
     * sent, lastTime is 0, so it returns 0. If the clock has gone back, elapsed is negative and
     * the result is larger than minInterval.
     */
    public static long getRemainingWaitTime(Context context, long minInterval) {
        SharedPreferences prefs = context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
        long lastTime = prefs.getLong("LastReportSentTime", 0);
        long elapsed = System.currentTimeMillis() - lastTime;
        if (elapsed < minInterval)
            return minInterval - elapsed;

        return 0;
    }

    /**
     * The executable bit stands for approval. listReports and listUnapprovedReports read it back
     * through canExecute.
     */
    public static boolean setReportApproved(File file, boolean state) {
        Log.debug("Setting %s approval to %s", file, state);
        boolean success = file.setExecutable(state);
        if (!success) {
            Log.warn("Setting %s approval to %s failed", file, state);
            return false;
        }
        return true;
    }

    /**
     * Returns whether the marker file existed before the call, then creates or deletes it to match
     * state. A create or delete failure is only logged, so the return value still reports the
     * earlier state.
     */
    public static boolean checkAndSetHadUncaughtException(File stateDir, boolean state) {
        File file = new File(stateDir, "HadUncaughtException");
        boolean prevState = file.exists();
        if (state && !prevState) {
            try {
                if (!file.createNewFile())
                    Log.warn("Creating %s failed", file);
            }
            catch (IOException e) {
                Log.exception(e, "in YCrashReportUtil.checkAndSetHadUncaughtException");
            }
        }
        else if (prevState && !state) {
            if (!file.delete())
                Log.warn("Deleting %s failed", file);
        }

        return prevState;
    }

    /**
     * Returns null if the file can't be created, so callers must check.
     */
    public static File createReportTempFile(File pendingDir) {
        try {
            return File.createTempFile(tempFilePrefix, ".ytmp", pendingDir);
        }
        catch (IOException e) {
            Log.exception(e, "in YCrashReportUtil.createReportTempFile");
        }
        return null;
    }

    /**
     * Sidecars for "x.ycmreport" are "x.ycmreport.ycmb" and "x.ycmreport.yctx". A sidecar that
     * doesn't exist just logs a failed delete.
     */
    public static void deleteReportAndSidecars(File reportFile) {
        deleteFile(reportFile);
        for (String ext : sidecarExtensions)
            deleteFilePath(reportFile.getPath() + ext);
    }

    public static void deleteFilePath(String filepath) {
        deleteFile(new File(filepath));
    }

    public static boolean deleteFile(File file) {
        Log.debug("Deleting %s", file);
        if (!file.delete()) {
            Log.warn("Deleting %s failed", file);
            return false;
        }
        return true;
    }

    /** Remove the leading reports of the list beyond maxCount. */
    private static void purgeOldest(File pendingDir, List<String> pendingNames, int maxCount) {
        int removeCount = pendingNames.size() - maxCount;
        for (int i = 0; i < removeCount; ++i)
            deleteFile(new File(pendingDir, pendingNames.get(i)));
    }

    /**
     * Sidecars are handled before temp files. Temp files last modified more than one hour (3600000
     * ms) ago are deleted.
     */
    public static void cleanupPendingDir(File pendingDir) {
        // remove orphaned sidecar files (i.e. if we can't find the corresponding report)
        for (String ext : sidecarExtensions)
            deleteOrphanedSidecars(pendingDir, ext);

        // remove old temporary files
        long now = System.currentTimeMillis();
        for (String filename : Util.listDir(pendingDir, tempFilePattern)) {
            File file = new File(pendingDir, filename);
            long lastModified = file.lastModified();
            if (now - lastModified > 3600000L)
                deleteFile(file);
        }
    }

    private static void deleteOrphanedSidecars(File pendingDir, String sidecarExt) {
        // The report name is taken as the first element returned by Util.splitExt on the sidecar's
        // name.
        for (String filename : Util.listDir(pendingDir, sidecarExt)) {
            // strip the sidecar extension to get the report's filename
            String[] parts = Util.splitExt(filename);

            // if the report doesn't exist, then delete the sidecar file
            File report = new File(pendingDir, parts[0]);
            if (!report.exists()) {
                File orphan = new File(pendingDir, filename);
                deleteFile(orphan);
            }
        }
    }

    public static String getBreadcrumbsString(File reportFile) {
        YCrashBreadcrumbs crumbs = loadBreadcrumbs(reportFile);
        if (crumbs != null)
            return crumbs.toString();

        return null;
    }

    public static YCrashContext.ContextInfo getContextInfo(File reportFile) {
        YCrashContext context = loadContext(reportFile);
        if (context != null)
            return context.createContextInfo();

        return null;
    }

    /**
     * Synchronized so that two threads making the first call at the same time fetch the package
     * info only once.
     */
    public static synchronized PackageInfo getPackageInfo(Context context) {
        if (!packageInfoLoaded) {
            cachedPackageInfo = PackageManagerCollector.getPackageInfo(context);
            packageInfoLoaded = true;
        }
        return cachedPackageInfo;
    }

    /**
     * The count is reset each UTC day. If the stored day index isn't today's (for example,
     * yesterday's), this returns 0 even though the stored count is still there.
     */
    public static int getReportSentCount(Context context, boolean fatal) {
        String countPref = fatal ? "FatalReportSentCount" : "NonFatalReportSentCount";
        String epochPref = fatal ? "FatalReportSentEpoch" : "NonFatalReportSentEpoch";

        SharedPreferences prefs = context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
        long storedEpoch = prefs.getLong(epochPref, 0);
        long currentEpoch = System.currentTimeMillis() / 86400000; // days since the epoch
        if (storedEpoch == currentEpoch)
            return prefs.getInt(countPref, 0);
        else
            return 0;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Returns -1 when the package info couldn't be loaded.
        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
    public static void incrementReportSentCount(Context context, boolean fatal) {
        String countPref = fatal ? "FatalReportSentCount" : "NonFatalReportSentCount";
        String epochPref = fatal ? "FatalReportSentEpoch" : "NonFatalReportSentEpoch";

        SharedPreferences prefs = context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
        long storedEpoch = prefs.getLong(epochPref, 0);
        long currentEpoch = System.currentTimeMillis() / 86400000; // days since the epoch
        int count = currentEpoch == storedEpoch ? prefs.getInt(countPref, 0) : 0;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(countPref, ++count);
        editor.putLong(epochPref, currentEpoch);
        editor.commit();
    }

    /** Return the names of all files ending in ".dmp" found in pendingDir. */
    public static String[] listNativeDumps(File pendingDir) {
        return Util.listDir(pendingDir, ".dmp");
    }

    /** Return report filenames (not pathnames) found in pendingDir sorted by severity or name.
     *  Returns all names ending in ".ycmreport". */
    private static String[] listSortedReports(File pendingDir, boolean highestSeverityFirst) {
        // migrate old-style filenames
        migrateOldReportNames(pendingDir);

        String[] paths = Util.listDir(pendingDir, ".ycmreport");
        Arrays.sort(paths, new ReportNameComparator(highestSeverityFirst));
        return paths;
    }

    /** Return all unapproved report names sorted highest-severity first. */
    public static String[] listUnapprovedReports(File pendingDir) {
        // highest-severity first
        String[] paths = listSortedReports(pendingDir, true);
        List<String> unapproved = new ArrayList<String>(paths.length);
        for (String path : paths) {
            File file = new File(pendingDir, path);
            if (!file.canExecute())
                unapproved.add(path);
        }
        return filterReports(unapproved.toArray(new String[unapproved.size()]));
    }

    /** Return report names sorted lowest-severity first for purging. */
    private static String[] listReportsForPurge(File pendingDir) {
        return filterReports(listSortedReports(pendingDir, false));
    }

    /** Return report names sorted highest-severity first, optionally only the approved ones. */
    public static String[] listReports(File pendingDir, boolean approvedOnly) {
        String[] paths = listSortedReports(pendingDir, true); // highest-severity first

        // filter only approved files
        if (approvedOnly) {
            List<String> filtered = new ArrayList<String>(paths.length);
            for (String path : paths) {
                File file = new File(pendingDir, path);
                if (file.canExecute())
                    filtered.add(path);
            }

            return filterReports(filtered.toArray(new String[filtered.size()]));
        }

        return filterReports(paths);
    }

    // returns the names unchanged
    private static String[] filterReports(String[] pathsNewestFirst) {
        return pathsNewestFirst;
    }

    /** Convert old-style report filenames and rename to new severity report filenames. */
    private static synchronized void migrateOldReportNames(File pendingDir) {
        if (oldNamesMigrated)
            return;
        oldNamesMigrated = true;

        String[] paths = Util.listDir(pendingDir, ".ycrashreport");
        for (String oldName : paths) {
            String newName = convertOldReportName(oldName);
            if (newName == null) {
                Log.warn("migrateOldReportNames - invalid old name name: %s", oldName);
            }
            else if (new File(pendingDir, oldName).renameTo(new File(pendingDir, newName))) {
                Log.verbose("migrateOldReportNames: %s -> %s", oldName, newName);
                oldNamesMigrated = false;
            }
            else {
                Log.warn("migrateOldReportNames failed to rename %s to %s", oldName, newName);
            }
        }
    }

    /** Purge old reports, keeping at most maxFatal fatal and maxNonFatal other reports. */
    public static void purgeReports(File pendingDir, int maxFatal, int maxNonFatal) {
        // lowest-severity first
        String[] paths = listReportsForPurge(pendingDir);
        List<String> fatalPaths = new ArrayList<String>(paths.length);
        List<String> nonFatalPaths = new ArrayList<String>(paths.length);
        for (String path : paths) {
            if (reportSeverity(path) == YCrashSeverity.FATAL)
                fatalPaths.add(path);
            else
                nonFatalPaths.add(path);
        }

        // remove old reports of each severity
        purgeOldest(pendingDir, fatalPaths, maxFatal);
        purgeOldest(pendingDir, nonFatalPaths, maxNonFatal);
    }

    /** Return ycm breadcrumbs associated with the given report. */
    public static YCrashBreadcrumbs loadBreadcrumbs(File reportFile) {
        String breadcrumbPath = reportFile.getPath() + ".ycmb";
        File breadcrumbFile = new File(breadcrumbPath);
        if (breadcrumbFile.exists()) {
            try {
                return new YCrashBreadcrumbs(breadcrumbFile);
            }
            catch (FileNotFoundException e) {
                return null;
            }
            catch (RuntimeException e) {
                Log.exception(e, "while loading %s", breadcrumbFile);
            }
        }

        return null;
    }

    /**
     * Same lookup and failure handling as loadBreadcrumbs, using the ".yctx" sidecar.
     */
    public static YCrashContext loadContext(File file) {
        String contextPath = file.getPath() + ".yctx";
        File contextFile = new File(contextPath);
        if (contextFile.exists()) {
            try {
                return new YCrashContext(contextFile);
            }
            catch (FileNotFoundException e) {
                return null;
            }
            catch (RuntimeException e) {
                Log.exception(e, "while loading %s", contextFile);
            }
        }

        return null;
    }

    /**
     * A FATAL report created at millis 1500 is named "1500-50.ycmreport", which
     * severityReportPattern parses back.
     */
    public static String newReportName(YCrashSeverity severity) {
        return new GregorianCalendar().getTimeInMillis() + "-" + severity.level() + ".ycmreport";
    }

    /**
     * Sorts by severity level, ascending or descending as configured, and then by timestamp
     * ascending.
     */
    private static class ReportNameComparator implements Comparator<String>, Serializable {
        final boolean mHighestSeverityFirst;

        ReportNameComparator(boolean highestSeverityFirst) {
            mHighestSeverityFirst = highestSeverityFirst;
        }

        private static int compareAscending(long lhs, long rhs) {
            return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
        }

        private static int compareDescending(long a, long b) {
            return -compareAscending(a, b);
        }

        /**
         * In highest-first mode, "900-20" and "100-50" sort as "100-50", "900-20". Two reports of
         * level 50 at 100 and 900 sort oldest first.
         */
        private int compareParsedReports(MatchResult lhs, MatchResult rhs) {
            long lhsTimestamp = Long.parseLong(lhs.group(1));
            long rhsTimestamp = Long.parseLong(rhs.group(1));
            int lhsSeverity = Integer.parseInt(lhs.group(2));
            int rhsSeverity = Integer.parseInt(rhs.group(2));
            if (lhsSeverity != rhsSeverity) {
                if (mHighestSeverityFirst)
                    return compareDescending(lhsSeverity, rhsSeverity);
                else
                    return compareAscending(lhsSeverity, rhsSeverity);
            }

            // same severity, sort oldest first
            return compareAscending(lhsTimestamp, rhsTimestamp);
        }

        /**
         * If either name doesn't match, or its digits overflow long or int, the two names are
         * compared as plain strings.
         */
        @Override
        public int compare(String lhs, String rhs) {
            Matcher lhsMatcher = severityReportPattern.matcher(lhs);
            Matcher rhsMatcher = severityReportPattern.matcher(rhs);

            try {
                if (lhsMatcher.matches() && rhsMatcher.matches())
                    return compareParsedReports(lhsMatcher.toMatchResult(), rhsMatcher.toMatchResult());
            }
            catch (IllegalStateException | NumberFormatException e) {
                Log.exception(e, "in reportNameComparator (%s, %s)", lhs, rhs);
            }

            // fail safe, just sort by name ascending
            return lhs.compareTo(rhs);
        }
    }
}
