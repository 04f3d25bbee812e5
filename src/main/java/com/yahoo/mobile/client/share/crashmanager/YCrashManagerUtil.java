package com.yahoo.mobile.client.share.crashmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.FileHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * YCrashManagerUtil provides utility functions used by YCrashManager.
 */
class YCrashManagerUtil {

    /** Pattern to match ycrash report filenames */
    private static final Pattern reportPattern = Pattern.compile("^(\\[0-9]+)(?:\\Q-hx\\E)?\\Q.ycrashreport\\E$");

    /** ycrash HMAC key */
    private static final byte[] hmacKey = "YCRASH_HMAC_KEY_PLACEHOLDER".getBytes();

    /**
     * The {@code gzip} method returns a byte array with {@code bytes} as its unzipped content.
     *
     * @param bytes byte array
     * @return gzipped array of the input byte array.
     * @throws java.io.IOException zip failed.
     */
    public static byte[] gzip(byte[] bytes) throws IOException {
        // bos must be created before gos, because the GZIPOutputStream writes its header into bos
        // as soon as it is constructed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gos = null;

        try {
            gos = new GZIPOutputStream(bos);
            gos.write(bytes);
            // finish() writes the remaining deflated data and the gzip trailer into bos. Without
            // it, the bytes read below would be a truncated stream.
            gos.finish();
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        // This is read only after finish and close, so the array holds the complete gzip stream.
        // An empty input still yields a valid header and trailer.
        return bos.toByteArray();
    }

    /**
     * The {@code gzipFile} method returns a byte array with the gzipped contents of {@code file}.
     *
     * @param file file to gzip
     * @return gzipped array of the file's contents.
     * @throws java.io.IOException zip failed.
     */
    public static byte[] gzipFile(File file) throws IOException {
        final FileInputStream fis = new FileInputStream(file);
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final GZIPOutputStream gos = new GZIPOutputStream(bos);

        FileHelper.writeStreamTo(fis, gos, true);

        return bos.toByteArray();
    }

    /**
     * The {@code getBuildUuid} method returns the trimmed first line of the build_uuid.txt
     * resource. If the resource is missing or the line is empty, a {@code null} string is
     * returned.
     *
     * @return The build UUID, or {@code null}.
     */
    public static String getBuildUuid() {
        // This stays null when the resource is absent, the first line is blank, or any read error
        // occurs. A UUID on a later line is never read.
        String buildUuid = null;
        BufferedReader br = null;
        try {
            // Open the build_uuid.txt file
            InputStream buildUuidIs = YCrashManagerUtil.class.getClassLoader().
                    getResourceAsStream("build_uuid.txt");
            if (null != buildUuidIs) {
                br = new BufferedReader(new InputStreamReader(buildUuidIs));

                // Read the first line of the file
                String line = br.readLine();
                if (null != line) {
                    // Trimming first means a line of only whitespace counts as empty and gives
                    // null.
                    line = line.trim();
                    if (!line.isEmpty()) {
                        buildUuid = line;
                    }
                }
            }
        } catch (Exception e) {
            // ignore, return null
        } finally {
            if (Log.logLevel <= 3) {
                new StringBuilder("build_uuid: ").append(buildUuid);
            }
            // br is set only when the resource exists, so the null check is required. Closing br
            // also closes the resource stream under it.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return buildUuid;
    }

    /**
     * Computes the SHA1 checksum of the given bytes.
     *
     * @param bytes byte[]
     *
     * @return String hexadecimal representation of the checksum, or {@code null} if the bytes
     *         were {@code null} or the digest cannot be computed.
     */
    public static String sha1Hex(byte[] bytes) {
        // A null input and any digest failure both give null, which callers treat as "no
        // checksum".
        String sha1 = null;
        if (bytes != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] digest = md.digest(bytes);
                // A SHA-1 digest is always 20 bytes.
                sha1 = Util.bytesToHex(digest, 0, digest.length);
            } catch (Exception e) {
                // Hashing is optional, ignore exceptions.
            }
        }
        return sha1;
    }

    /**
     * Computes the HMAC-SHA1 signature of the given bytes.
     *
     * @param bytes byte[]
     *
     * @return String hexadecimal representation of the signature, or {@code null} if the bytes
     *         were {@code null} or the signature cannot be computed.
     */
    public static String hmacSha1Hex(byte[] bytes) {
        // This has the same null contract as sha1Hex, so callers that dereference the result must
        // handle a null signature.
        String sha1 = null;
        if (bytes != null) {
            try {
                // The Mac is built per call, so no stateful Mac object is shared between threads.
                SecretKeySpec signingKey = new SecretKeySpec(hmacKey, "HmacSHA1");
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(signingKey);
                byte[] rawHmac = mac.doFinal(bytes);
                sha1 = Util.bytesToHex(rawHmac, 0, rawHmac.length);
            } catch (Exception e) {
                // Hashing is optional, ignore exceptions.
            }
        }
        return sha1;
    }

    /**
     * Gets PackageInfo for the app's APK.
     *
     * @param context Android application context
     *
     * @return PackageInfo, or {@code null} if not available.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;

        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                // Flags 0 request no optional fields such as activities or signatures; basic
                // fields like versionCode and versionName are still filled. NameNotFoundException
                // and any other failure give null.
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                // ignore exceptions, return null
            }
        }
        return packageInfo;
    }

    /**
     * Formats the given date/time in milliseconds since the epoch.
     *
     * @param millis date/time in milliseconds since the epoch.
     *
     * @return String formatted time string.
     */
    public static String formatDate(long millis) {
        // The calendar carries the device's default time zone.
        final Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(millis);
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(cal.getTime());
    }

    /**
     * Truncates the input {@code str} to {@code maxLength} characters, and removes leading and
     * trailing whitespace from {@code str}.
     *
     * @param str String to truncate
     * @param maxLength Max number of characters to return
     *
     * @return Truncated String
     */
    private static String truncate(String str, int maxLength) {
        // Null passes through unchanged. Trimming happens before and after the cut, so the result
        // can be shorter than maxLength: "ab cd" with maxLength 3 becomes "ab " and then "ab".
        if (str != null) {
            str = str.trim();
            if (str.length() > maxLength) {
                str = str.substring(0, maxLength).trim();
            }
        }
        return str;
    }

    /**
     * Gets the application-supplied tags used to categorize crash reports.
     * From the Android SharedPreferences, gets the JSON serialized tag data.
     * From the JSON-serialized tag data, generates a Map<String,String> of tags.
     * If no tags are found, {@code null} is returned.
     * The returned tags Map is limited to 10 tags, and the tag names and values
     *   are length limited to 20 and 200 characters, respectively.
     *
     * @param context Android application context
     *
     * @return Map<String, String> of the tags used to categorize crash reports
     */
    public static Map<String, String> getTags(Context context) {
        // Get the application-supplied tags
        Map<String, String> tags = null;
        try {
            // Any failure here, including malformed JSON, yields null rather than a partial map.
            final SharedPreferences prefs =
                    context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
            final String tagData = prefs.getString("Tags", null);

            // A stored "{}" yields an empty map, not null.
            if (tagData != null) {
                // Parse the tags JSON
                final JSONObject tagJson = new JSONObject(tagData);

                // Collect the tags
                final int maxTags = 10;
                final int maxTagLength = 20;
                final int maxValueLength = 200;
                tags = new HashMap<String, String>(maxTags);
                final Iterator<?> keys = tagJson.keys();
                while (keys.hasNext()) {
                    // Keys are truncated before insertion, so two long keys that share their first
                    // 20 characters collide and the later value wins.
                    final String key = (String) keys.next();
                    final String trimmedKey = truncate(key, maxTagLength);
                    // Non-string values such as numbers are converted to their text form.
                    final String value = tagJson.getString(key);
                    final String trimmedValue = truncate(value, maxValueLength);
                    tags.put(trimmedKey, trimmedValue);
                    // The size check follows put, so a colliding key does not count toward the
                    // limit. The loop stops once 10 distinct truncated keys are stored, and JSON
                    // key iteration order decides which ones are kept.
                    if (tags.size() >= maxTags) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Setting tags in crash metadata is optional, ignore exceptions.
            tags = null;
        }

        return tags;
    }

    /**
     * Gets the application-supplied username used in crash reports.
     * From the Android SharedPreferences, gets the username associated with crash reports.
     * If no username is found, {@code null} is returned.
     *
     * @param context Android application context
     *
     * @return String with the username associated with crash reports, or {@code null} if not set.
     */
    public static String getUsername(Context context) {
        final SharedPreferences prefs =
                context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);

        // This returns null when no username has been stored.
        return prefs.getString("Username", null);
    }

    /**
     * Gets the number of milliseconds before we may send a crash report.
     * Cooldown is used to throttle the number of crash reports sent over time.
     *
     * @param context Android application context
     * @param cooldownMs Milliseconds for the cooldown between sending crash reports
     *
     *   @return long Milliseconds until another report can be sent. If report
     *     sending is allowed now, 0 is returned.
     */
    public static long getSendCooldownRemaining(Context context, long cooldownMs) {
        // Determine the time since the crash report was last sent
        long delta;
        final SharedPreferences prefs =
                context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
        // The default 0 means nothing was ever sent, so the elapsed time exceeds any ordinary
        // cooldown and 0 is returned.
        long lastSendTime = prefs.getLong("LastCrashSentTime", 0);

        delta = System.currentTimeMillis() - lastSendTime;
        // Example: with cooldownMs 60000 and a last send 45000 ms ago, the result is 15000. If the
        // clock is now earlier than the stored time, delta is negative and the result is larger
        // than cooldownMs.
        if (delta < cooldownMs) {
            delta = cooldownMs - delta;
        } else {
            delta = 0;
        }

        return delta;
    }

    /**
     * Updates the time the crash report was last sent, to enable cooldown throttling.
     *
     * @param context Android application context
     */
    @SuppressLint("CommitPrefEdits")
    public static void updateLastCrashSentTime(Context context) {
        final SharedPreferences prefs =
                context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong("LastCrashSentTime", System.currentTimeMillis());
        // commit() writes synchronously before returning, so the timestamp is stored before the
        // next cooldown check. Its boolean result is not checked.
        prefsEditor.commit();
    }

    /**
     * Increments the count of crash reports sent today. The count restarts from zero at the
     * next UTC day.
     *
     * @param context Android application context
     * @param isHandledException If true, the count for non-fatal exception reports is updated.
     *     Otherwise, the count for fatal crash reports is updated.
     */
    @SuppressLint("CommitPrefEdits")
    public static void incrementSentCount(Context context, boolean isHandledException) {
        final String sentCountKey = isHandledException ? "HandledExceptionSentCount" : "CrashesSentCount";
        final String sentEpochKey = isHandledException ? "HandledExceptionSentEpoch" : "CrashesSentEpoch";
        final SharedPreferences prefs =
                context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
        final long lastSendEpoch = prefs.getLong(sentEpochKey, 0);
        int sendCount = 0;
        // This counts whole UTC days since the Unix epoch, at 86,400,000 ms per day; for example,
        // 172,800,000 ms gives day 2. The device time zone does not affect it.
        final long currentEpoch = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
        // Any other stored day, earlier or later, restarts the count at 1 instead of adding to it.
        if (lastSendEpoch == currentEpoch) {
            // The last crashes were reported during the same UTC day. Get the number of reports
            // already sent today.
            sendCount = prefs.getInt(sentCountKey, 0);
        }
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        // The count and the day are written in the same commit, so they are stored together.
        prefsEditor.putInt(sentCountKey, ++sendCount);
        prefsEditor.putLong(sentEpochKey, currentEpoch);
        prefsEditor.commit();
    }

    /**
     * Gets the number of crash reports already sent today.
     *
     * @param context Android application context
     * @param isHandledException If true, the count for non-fatal exception reports is returned.
     *     Otherwise, the count for fatal crash reports is returned.
     *
     * @return int Number of crash reports already sent today
     */
    public static int getSentCount(Context context, boolean isHandledException) {
        int sendCount = 0;
        // These keys must match the ones in incrementSentCount, or counts written there are never
        // read here.
        final String sentCountKey = isHandledException ? "HandledExceptionSentCount" : "CrashesSentCount";
        final String sentEpochKey = isHandledException ? "HandledExceptionSentEpoch" : "CrashesSentEpoch";
        final SharedPreferences prefs =
                context.getSharedPreferences("YCrashManagerPrefs", Context.MODE_PRIVATE);
        final long lastSendEpoch = prefs.getLong(sentEpochKey, 0);
        final long currentEpoch = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
        // A stored day other than today means nothing was sent today, so 0 is returned even if an
        // old count remains.
        if (lastSendEpoch == currentEpoch) {
            // The last crashes were reported during the same UTC day. Get the number of crashes
            // already reported today.
            sendCount = prefs.getInt(sentCountKey, 0);
        }
        return sendCount;
    }


    /**
     * Generates a unique report filename based on the report time in milliseconds.
     * YCrashManager crash report filenames properly sort in chronological order by filename.
     *
     * @param isHandledException If true, the report corresponds to a non-fatal Exception.
     *     Otherwise, the report corresponds to a fatal crash.
     */
    public static String newReportFileName(boolean isHandledException) {
        final String filename;
        // This is the current wall-clock time in milliseconds. Two calls within the same
        // millisecond with the same flag give the same name.
        final long millis = new GregorianCalendar().getTimeInMillis();
        if (isHandledException) {
            // The "-hx" marker must match the suffix checked by isHandledExceptionReport and the
            // optional group in reportPattern.
            filename = millis + "-hx" + ".ycrashreport";
        } else {
            filename = millis + ".ycrashreport";
        }
        return filename;
    }

    /**
     * Determines if a ycrash report filename is for a non-fatal exception by examining the
     * report filename.
     *
     * @param filenameOrPath Filename or file path of the report saved as a YCrashManager .ycrashreport file
     *
     * @return boolean True if the report is a non-fatal exception.
     *     False otherwise.
     */
    public static boolean isHandledExceptionReport(String filenameOrPath) {
        // This throws NullPointerException on null. Full paths work because only the end of the
        // string is examined.
        return filenameOrPath.endsWith("-hx.ycrashreport");
    }

    /**
     * Deletes old crash reports in a directory.
     * Crash reports are sorted by filename.
     * YCrashManager crash report filenames properly sort in chronological order by filename.
     * The 3 newest fatal crash reports and the 2 newest non-fatal exception reports are kept.
     *
     * @param dir The directory in which to delete old crash reports.
     * @param maxNumReports Not used; 3 fatal crash reports are retained.
     * @param maxNumExceptionReports Not used; 2 non-fatal exception reports are retained.
     */
    public static void pruneReports(File dir, int maxNumReports, int maxNumExceptionReports) {
        // Only names ending in ".ycrashreport" are considered; other files in dir are left alone.
        final String[] existingReports = listFiles(dir, ".ycrashreport");
        // deleteOldReports removes entries from the front of each list, so this ascending order
        // decides which reports survive.
        Arrays.sort(existingReports, reportComparator(reportPattern));

        // Separate the reports into fatal crashes and non-fatal exceptions.
        final List<String> fatalCrashReports = new ArrayList<String>(existingReports.length);
        final List<String> nonfatalExceptionReports = new ArrayList<String>(existingReports.length);

        // Splitting keeps the sort order within each list.
        for (String filename : existingReports) {
            if (isHandledExceptionReport(filename)) {
                nonfatalExceptionReports.add(filename);
            } else {
                fatalCrashReports.add(filename);
            }
        }

        // Delete reports while retaining the maximum number of each kind.
        deleteOldReports(dir, fatalCrashReports, 3);
        deleteOldReports(dir, nonfatalExceptionReports, 2);
    }

    /**
     * Deletes old ycrash reports from the provided folder. The list of reports is the entire
     * set of reports sorted in chronological order by filename. The oldest reports are deleted
     * so that at most {@code maxToPrune} reports remain.
     *
     * @param dir The directory from which to delete old reports.
     * @param sortedReportsList Sorted list of ycrash report filenames from which to delete.
     * @param maxToPrune The maximum number of reports to retain.
     */
    private static void deleteOldReports(
            File dir,
            List<String> sortedReportsList,
            int maxToPrune) {

        // This is zero or negative when the list already fits, so nothing is deleted. Example: 5
        // fatal reports with a limit of 3 delete indices 0 and 1.
        final int numReportsToDelete = sortedReportsList.size() - maxToPrune;
        for (int i = 0; i < numReportsToDelete; ++i) {
            final File oldReport = new File(dir, sortedReportsList.get(i));
            deleteFile(oldReport);
        }
    }

    /**
     * Deletes a file.
     *
     * @param filename Filename to delete
     */
    public static void deleteFile(String filename) {
        deleteFile(new File(filename));
    }

    /**
     * Deletes a file.
     *
     * @param file File object to delete
     */
    public static void deleteFile(File file) {
        if (Log.logLevel <= 3) {
            new StringBuilder("Deleting ").append(file);
        }

        // File.delete reports failure by returning false rather than throwing, so an undeletable
        // report stays and callers are not told.
        if (!file.delete()) {
            new StringBuilder("Could not delete file ").append(file);
        }
    }

    /**
     * Returns a list of the ycrash report files, sorted by filename.
     * YCrashManager crash report filenames properly sort in chronological order by filename.
     * Fatal crash reports are listed before non-fatal exception reports.
     *
     * @param dir The directory in which the crash reports are located.
     *
     * @return ycrash report filenames sorted by filename.
     */
    public static String[] listReportsSorted(File dir) {
        final String[] reports = listFiles(dir, ".ycrashreport");
        // The same comparator as pruneReports is used, so both methods see reports in the same
        // order.
        Arrays.sort(reports, reportComparator(reportPattern));

        // Separate the reports into fatal crashes and non-fatal exceptions.
        final List<String> fatalCrashReports = new ArrayList<String>(reports.length);
        final List<String> nonfatalExceptionReports = new ArrayList<String>(reports.length);

        for (String filename : reports) {
            if (isHandledExceptionReport(filename)) {
                nonfatalExceptionReports.add(filename);
            } else {
                fatalCrashReports.add(filename);
            }
        }

        // Concatenate the lists. Retain fatal crashes before nonfatal exceptions.
        fatalCrashReports.addAll(nonfatalExceptionReports);
        // The two lists together hold exactly reports.length names, so toArray fills and returns
        // the existing reports array instead of allocating a new one.
        return fatalCrashReports.toArray(reports);
    }

    /**
     * Returns a list of files in a directory whose name matches the given regular expression
     *
     * @param dir The directory to search
     * @param pattern The pattern to match
     * @return List of files whose name matches the pattern.
     */
    public static String[] listFiles(File dir, final Pattern pattern) {
        if (dir == null) {
            throw new IllegalArgumentException("Must provide non-null dir");
        }

        if (pattern == null) {
            throw new IllegalArgumentException("Must provide non-null pattern");
        }

        if (Log.logLevel <= 3) {
            new StringBuilder("Looking for files in ").append(dir.getAbsolutePath())
                    .append(" matching ").append(pattern);
        }

        // matches() requires the whole filename to match the pattern, not just a substring.
        final String[] files = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                final Matcher m = pattern.matcher(filename);
                return m.matches();
            }
        });

        // File.list returns null when dir is not a directory or cannot be read. Returning an empty
        // array lets callers iterate without a null check.
        if (files == null) {
            return new String[0];
        } else {
            return files;
        }
    }

    /**
     * Returns a list of files in a directory whose names end with the given suffix
     *
     * @param dir The directory to search
     * @param glob The filename suffix to match
     * @return List of files whose name ends with the suffix
     */
    public static String[] listFiles(File dir, String glob) {
        if (dir == null) {
            throw new IllegalArgumentException("Must provide non-null dir");
        }

        // Quoting makes the dot literal, and the suffix must end the name. Example: ".dmp" matches
        // "a.dmp" but not "a.dmp.ycmb".
        final Pattern pattern = Pattern.compile(
                ".*" + Pattern.quote(glob) + "$");
        return listFiles(dir, pattern);
    }

    /**
     * Reads up to 500 chars from an input stream and returns the string read.
     *
     * @param is The input stream to read.
     * @param maxChars Not used; at most 500 chars are read.
     *
     * @return String read, or {@code null} if nothing was read.
     * @throws IOException if reading fails.
     */
    public static String readStream(InputStream is, int maxChars) throws IOException {
        StringBuilder s = null;
        // This uses the platform default charset. The reader is never closed, so the caller keeps
        // ownership of is.
        final InputStreamReader input = new InputStreamReader(is);
        final char[] buffer = new char[500];
        int offset = 0;
        int n;
        // The loop stops when the 500-char buffer is full or read returns -1 at end of stream.
        // maxChars has no effect.
        while ((offset < buffer.length) && ((n = input.read(buffer, offset, buffer.length - offset)) > 0)) {
            offset += n;
        }

        // An empty stream gives null, not "".
        if (offset > 0) {
            s = new StringBuilder(buffer.length);
            s.append(buffer, 0, offset);
        }

        return s == null ? null : s.toString();
    }

    /**
     * Returns a filename comparator for comparing ycrash report filenames.
     *
     * @param reportPattern Precompiled {@code Pattern} for matching ycrash crash report filenames.
     */
    private static Comparator<String> reportComparator(final Pattern reportPattern) {
        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String filename1, String filename2) {
                return compareReports(filename1, filename2);
            }

            /**
             * Compare ycrash report files by their filenames, oldest first.
             *
             * @param filename1 YCrashManager report filename
             * @param filename2 YCrashManager report filename
             * @return Number comparison of the two report filenames.
             */
            private int compareReports(String filename1, String filename2) {
                final Matcher m1 = reportPattern.matcher(filename1);
                final Matcher m2 = reportPattern.matcher(filename2);
                // When either name fails reportPattern, both fall back to plain string comparison.
                if (m1.matches() && m2.matches()) {
                    // Filenames are in the ycrash format
                    Long id1 = null;
                    Long id2 = null;
                    try {
                        // A group 1 value too large for a long throws NumberFormatException and
                        // also falls back to string comparison.
                        id1 = Long.valueOf(m1.group(1));
                        id2 = Long.valueOf(m2.group(1));
                    } catch (NumberFormatException e) {
                        // Could not parse file name to get IDs, resort to string sort
                    }
                    if (id1 != null && id2 != null) {
                        return id1.compareTo(id2);
                    }
                }
                // String order differs from numeric order when digit counts differ: "9" sorts
                // after "10".
                return filename1.compareTo(filename2);
            }
        };
        return comparator;
    }
}
