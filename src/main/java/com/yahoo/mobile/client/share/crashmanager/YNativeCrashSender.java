/*
 * Turns native crash minidumps in a dump directory into crash reports and deletes the processed
 * files. For each .dmp file, YNativeCrashSender$1 calls generateReport with its sibling .ycmb
 * (breadcrumbs) and .yctx (context) files. generateReport builds a report through acraReporter,
 * wraps it with the minidump path and hands it to reportSender. Afterwards
 * deleteFiles(crashFilePattern) removes any leftover breadcrumbs and context files.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.regex.Pattern;

import org.acra.a.b_2;
import org.acra.a.c_2;

class YNativeCrashSender {
    /**
     * Matches names such as "a.dmp.ycmb" or "a.dmp.yctx" but not a bare "a.dmp", so deleting by
     * this pattern leaves the minidumps in place.
     */
    static final Pattern crashFilePattern = Pattern.compile(
            ".*" + Pattern.quote(".dmp") + "(?:" + Pattern.quote(".ycmb") + "|" + Pattern.quote(".yctx") + ")$");

    final YCrashReportSender reportSender;

    final File directory;
    final c_2 acraReporter;

    YNativeCrashSender(Application application, String dumpDir, YCrashReportSender reportSender) {
        if (application == null) {
            throw new IllegalArgumentException("Must provide non-null Application");
        }

        if (reportSender == null) {
            throw new IllegalArgumentException("Must provide non-null YCrashReportSender");
        }

        this.reportSender = reportSender;
        directory = new File(dumpDir);

        final GregorianCalendar cal = new GregorianCalendar();
        acraReporter = new c_2(application, cal, null);
    }

    /**
     * Exceptions are swallowed and null is returned, so a missing or unreadable breadcrumbs file
     * does not stop report generation.
     */
    static String readBreadcrumbs(File mflFile) {
        String breadcrumbs = null;
        try {
            final YCrashBreadcrumbs marshal = new YCrashBreadcrumbs(mflFile);
            breadcrumbs = marshal.toString();
        } catch (Exception e) {
            new StringBuilder("Exception reading breadcrumbs from ").append(mflFile);
        }
        return breadcrumbs;
    }

    static Map<String,String> readContext(File mflFile) {
        Map<String,String> context = null;
        try {
            final YCrashContext marshal = new YCrashContext(mflFile);
            context = marshal.toMap();
        } catch (Exception e) {
            new StringBuilder("Exception reading context from ").append(mflFile);
        }
        return context;
    }

    /**
     * Builds a report for a minidump with its breadcrumbs and context files and hands it to
     * the report sender.
     */
    void generateReport(File dmpFile, File mflFile, File yctFile) {
        if (Log.logLevel <= 4) {
            new StringBuilder("Generating report for ").append(dmpFile);
        }
        try {
            acraReporter.a(readBreadcrumbs(mflFile)); // Includes breadcrumbs

            final Map<String,String> contextMap = readContext(yctFile);

            // Build an ACRA report from the context data; no throwable is passed.
            final b_2 acraReport = acraReporter.a(null, null, contextMap, false, null);

            // The minidump path makes buildForm gzip the .dmp file as the raw part, set raw_format
            // to "minidump" and take report_date from the file's last-modified time.
            final YCrashReportWrapper reportWrapper = new YCrashReportWrapper(acraReport, dmpFile.getAbsolutePath());

            reportSender.handleReport(reportWrapper);
        } catch (Exception e) {
            new StringBuilder("Exception creating report for ").append(dmpFile);
        }
    }

    /**
     * Deletes the files in the dump directory whose names match {@code pattern}.
     */
    void deleteFiles(Pattern pattern) {
        // listFiles returns an empty array when the directory cannot be listed, so this loop then
        // does nothing; a failed delete is ignored.
        for (String crashFileName : YCrashManagerUtil.listFiles(directory, pattern)) {
            new File(directory, crashFileName).delete();
        }
    }
}
