package com.yahoo.mobile.client.crashmanager.collectors;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is for collecting the app process file '/proc/pid/status'.
 */
public final class ProcFileCollector {
    /**
     * All values are in bytes. A field that is missing from the file stays 0.
     */
    public static class VmStatus {
        /** VmPeak: Peak virtual memory size, in bytes. */
        public final long bytesVmPeak;

        /** VmRSS: Resident set size, in bytes. This is the same metric as reported by top(1). */
        public final long bytesVmRSS;

        /** VmSize: Virtual memory size, in bytes. This is just the sum of all the virtual memory areas of the process. */
        public final long bytesVmSize;

        VmStatus(final long vmPeak, final long vmRSS, final long vmSize) {
            this.bytesVmPeak = vmPeak;
            this.bytesVmRSS = vmRSS;
            this.bytesVmSize = vmSize;
        }
    }

    /** Pattern for lines in /proc/{pid}/status containing memory status. */
    private static final Pattern VM_STATUS_LINE = Pattern.compile("^Vm(Peak|RSS|Size):[\t ]*([0-9]+) kB$");

    /**
     * Non-matching lines are ignored. If a name repeats, the later line wins. Example: "VmRSS:\t
     * 52340 kB" gives 52340 * 1024 = 53,596,160 bytes for vmRSS.
     */
    private static VmStatus parseVmStatus(final BufferedReader reader) throws IOException {
        long vmPeak = 0;
        long vmRSS = 0;
        long vmSize = 0;
        String line = reader.readLine();
        while (line != null) {
            final Matcher matcher = VM_STATUS_LINE.matcher(line);
            if (matcher.matches()) {
                final String name = matcher.group(1);
                // The 1024L literal forces long arithmetic, so large kB values do not overflow
                // int.
                final long bytes = 1024L * Long.parseLong(matcher.group(2));
                switch (name) {
                    case "Peak":
                        vmPeak = bytes;
                        break;
                    case "RSS":
                        vmRSS = bytes;
                        break;
                    case "Size":
                        vmSize = bytes;
                        break;
                    default:
                        // Only reachable if the pattern admits a name not handled above.
                        Log.warn("ProcFileCollector.parseVmStatus: unexpected name '%s'", name);
                        break;
                }
            }

            line = reader.readLine();
        }
        return new VmStatus(vmPeak, vmRSS, vmSize);
    }

    private static File procDirectory(final int pid) {
        return new File("/proc/" + Integer.toString(pid));
    }

    private static File statusFile() {
        final File procPath = procDirectory(android.os.Process.myPid());
        return new File(procPath, "status");
    }

    /**
     * Return a string with the raw contents of the file /proc/pid/status for the current running process.
     *
     * @return string containing the file contents.
     */
    public static String collectStatus() {
        final File statusFile = statusFile();
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        try {
            final FileInputStream input = new FileInputStream(statusFile);
            Util.copyStreamsClosing(input, baos);
        } catch (final IOException e) {
            Log.exception(e, "in ProcFileCollector.collectStatus");
        }
        // On error this returns whatever bytes were copied, possibly an empty string. The bytes
        // are decoded with the platform default charset.
        return baos.toString();
    }

    public static VmStatus collectVmStatus() {
        return collectVmStatus(statusFile());
    }

    public static VmStatus collectVmStatus(final File procFile) {
        FileInputStream fileStream = null;
        BufferedReader reader = null;
        try {
            fileStream = new FileInputStream(procFile);
            reader = new BufferedReader(new InputStreamReader(fileStream, StandardCharsets.UTF_8));
            return parseVmStatus(reader);
        } catch (final IOException e) {
            Log.exception(e, "in ProcFileCollector.collectStatusParsed");
        } finally {
            Util.safeClose(reader);
            // Closing fileStream as well covers the case where the reader was never created.
            Util.safeClose(fileStream);
        }
        // A read failure gives all zeros, the same result as a file with no Vm lines.
        return new VmStatus(0, 0, 0);
    }

}
