package com.yahoo.mobile.client.crashmanager.collectors;

import com.yahoo.mobile.client.crashmanager.utils.BoundedLinkedList;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This class is for collecting the log file content from 'logcat' calls.
 */
public final class LogCatCollector {
    /**
     * "-t N" prints the last N buffered lines and exits instead of following the log. "-v time"
     * prefixes each line with a timestamp.
     */
    private static final String[] LAST_100_ARGS = {
        "-t", "100", "-v", "time"
    };

    private static final String[] LAST_1000_ARGS = {
        "-t", "1000", "-v", "time"
    };

    private static final String[] DEBUG_INFO_ARGS = {
        "-t", "10000", "-v", "time", "*:D"
    };

    private static final String[] WARNING_ARGS = {
        "-t", "10000", "-v", "time", "*:W"
    };

    private LogCatCollector() {
    }

    private static String runLogcat(final String[] args, final Pattern pattern, final int maxLines) {
        // At most maxLines lines are kept.
        final LinkedList<String> bounded = new BoundedLinkedList<String>(maxLines);

        final List<String> allArgs = new ArrayList<String>(args.length + 1);
        allArgs.add("logcat");
        allArgs.addAll(Arrays.asList(args));
        final String[] allArgArray = allArgs.toArray(new String[allArgs.size()]);
        try {
            // stderr is merged into stdout so logcat's error output is read as well. It can also
            // match the pattern.
            final Process process = new ProcessBuilder(allArgArray).redirectErrorStream(true).start();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            try {
                String line = reader.readLine();
                while (line != null) {
                    // A null pattern keeps every line.
                    if (pattern == null || pattern.matcher(line).find()) {
                        bounded.add(line + "\n");
                    }
                    line = reader.readLine();
                }
            } finally {
                Util.safeClose(reader);
            }
        } catch (final IOException e) {
            // Lines read before the IOException are still returned.
            Log.exception(e, "in LogCatCollector.collectLogCat");
        }

        return bounded.toString();
    }

    /**
     * collectLogCat.
     *
     * @return String copy of the last 100 lines of the logcat file.
     */
    public static String collectLogCat() {
        return runLogcat(LAST_100_ARGS, null, 100);
    }

    /**
     * @param pid Process ID
     *
     * @return String copy of the last errors/warnings and last debug/info
     * messages. Result is formatted as:
     *
     * <pre>
     * (Warning, Error and Fatal):
     * ***
     * ***
     *
     * (Debug and Info):
     * ***
     * ***
     * </pre>
     */
    public static String collectLogCatAfterNativeCrashForPid(final int pid) {
        // Matches the "-v time" tag section, e.g. " E/MyTag( 1234):". The \s* allows the space
        // padding logcat puts before short pids.
        final Pattern warnPattern = Pattern.compile(" [WEF]/[^(]+\\(\\s*" + Integer.toString(pid) + "\\):");
        final Pattern debugPattern = Pattern.compile(" [DI]/[^(]+\\(\\s*" + Integer.toString(pid) + "\\):");
        return "(Warning, Error and Fatal):\n"
                + runLogcat(WARNING_ARGS, warnPattern, 1000)
                + "\n"
                + "(Debug and Info):\n"
                + runLogcat(DEBUG_INFO_ARGS, debugPattern, 100);
    }

    /**
     * collectLogCatForPid.
     *
     * @param pid      Process ID
     * @return String copy of the last 100 lines of the logcat file for the process.
     */
    public static String collectLogCatForPid(final int pid) {
        final Pattern pattern = Pattern.compile("\\(\\s*" + Integer.toString(pid) + "\\):");
        // Scans the last 1000 lines but keeps at most 100 that belong to this pid.
        return runLogcat(LAST_1000_ARGS, pattern, 100);
    }
}
