package com.yahoo.mobile.client.share.logging;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.storage.FileStorage;
import com.yahoo.mobile.client.share.util.FileHelper;
import com.yahoo.mobile.client.share.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that gather debug data: logcat output, the in-memory log buffer merged with the
 * persisted log file, and database copies.
 */
public class DebugHelperBase {

    protected static final String TAG = "DebugHelper";

    /**
     * Opens the given file and prepends its contents to the given bytes
     * @param file the file to read
     * @param bytes the bytes to append after the file contents
     * @return the combined bytes, or null if {@code bytes} is null or the file could not be read
     */
    private static byte[] prependFileBytes(File file, byte[] bytes){
        // A null input returns before the file is opened, so the caller gets null rather than the
        // file contents alone.
        if (bytes == null) {
            return null;
        }

        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] fileBytes = FileHelper.readStreamAsByteArray(is, is.available(), true);

            // An empty file leaves bytes unchanged; otherwise the result is the file bytes
            // followed by the given bytes, e.g. 10 + 20 gives 30 bytes.
            if (!Util.isEmpty(fileBytes)) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                os.write(fileBytes);
                os.write(bytes);
                bytes = os.toByteArray();
            }
        } catch (IOException e) {
            // Any read failure drops the given bytes as well and yields null.
            return null;
        }

        return bytes;
    }

    /**
     * Opens the given file and prepends its contents to the given String
     * @param file the file to read
     * @param stringToPrepend the string to append after the file contents
     * @return the combined string
     */
    private static String prependFileString(File file, String stringToPrepend){
        // Unlike the byte variant, null is treated as empty, so this method never returns null.
        if (stringToPrepend == null) {
            stringToPrepend = "";
        }

        String fileString = null;
        // A missing or unreadable file leaves fileString null, and the input is returned as is.
        try {
            fileString = FileHelper.readStreamAsUtf8String(new FileInputStream(file), true);
        } catch (FileNotFoundException e1) {
        } catch (IOException e1) {
        }

        if (fileString != null) {
            StringBuilder b = new StringBuilder(fileString);
            // The marker separates the persisted file contents from the in-memory buffer text that
            // follows.
            b.append("-------------End of Crash. Log Buffer Contents-------------");
            b.append(stringToPrepend);
            stringToPrepend = b.toString();
        }

        return stringToPrepend;
    }

    /**
     * Copies the database with the given {@code databaseName} to the given {@code destinationDirectory}
     * @param context
     * @param databaseName
     * @param destinationDirectory
     */
    @SuppressFBWarnings(
            value="OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE",
            justification="Stream closure is handled bu writeStreamTo")
    protected static void copyDatabase(Context context, String databaseName, String destinationDirectory) {
        // Without a context the database path can't be resolved, so nothing is copied.
        if (context == null) {
            return;
        }

        File database = context.getDatabasePath(databaseName);
        InputStream is = null;
        try {
            is = new FileInputStream(database);

            // The copy keeps the database's name inside destinationDirectory. IO failures are
            // swallowed, so callers can't tell whether a copy was made.
            File outputFile = new File(destinationDirectory + "/" + databaseName);
            FileOutputStream output = new FileOutputStream(outputFile);
            FileHelper.writeStreamTo(is, output, true);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Returns the app specific data folder to which files can be written for later access.
     *
     * @return
     *           The filepath to the app data folder or null if not available.
     */
    @Nullable
    public static String getDebugFilePath(@NonNull Context context) {

        String filePath = null;

        if(context == null){
            return null;
        }

        // Get the app data folder, creating it as needed.
        final String appDataFolder = FileStorage.getYahooAppDataFolder(context);
        File file = new File(appDataFolder, "Debug");
        if(!file.exists()){
            // If the Debug folder can't be created, the external files folder is used instead;
            // that may be null too.
            if(!file.mkdirs()){

                // The folder could not be created; fall back to the app's external files folder.
                file = context.getExternalFilesDir(null);
                if(file != null){
                    filePath = file.getPath();
                }
                return filePath;
            }
        }

        // Reached when the Debug folder already existed or was just created.
        return file.toString();
    }

    /**
     * Get the system logs (for debugging purpose)
     * @return returns the application system logs
     */
    public static String getLogString() {

        // A null pattern keeps every logcat line.
        return getFilteredLogString(null);
    }

    public static String getFilteredLogString(final Pattern filterPattern){

        // -d dumps the current log and exits, so the read loops below end; threadtime adds date,
        // time, pid and tid to each line.
        final String[] CMD_LOGCAT = { "logcat", "-d", "-v", "threadtime" };
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            Process p = Runtime.getRuntime().exec(CMD_LOGCAT);
            final String newLine = "\n";
            br = new BufferedReader(new InputStreamReader(p.getInputStream(),
                    Charset.defaultCharset()));
            sb.append("Log snapshot saved on " + (new Date()).toString()
                    + newLine);
            sb.append("--stdin--" + newLine);
            String line;
            while ((line = br.readLine()) != null) {
                // The filter applies only to stdout and must match the whole line; stderr lines
                // are always kept.
                final Matcher matcher = filterPattern != null ? filterPattern.matcher(line) : null;
                if(matcher == null || matcher.matches()){
                    sb.append(line);
                    sb.append(newLine);
                }
            }
            br.close();
            br = new BufferedReader(new InputStreamReader(p.getErrorStream(),
                    Charset.defaultCharset()));
            sb.append("--stderr--" + newLine);
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append(newLine);
            }
        } catch (IOException e) {
            // On failure any partial output is dropped and an empty string, not null, is returned.
            return "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return sb.toString();
    }

    /**
     * Reads the memory buffer of the app as bytes.
     * @param application
     * @return the log bytes, or null if not available
     */
    public static byte[] getLogBytesFromMemoryBuffer(ApplicationCore application){
        if (application == null) {
            return null;
        }

        byte[] bytes = null;
        // If there is no log buffer, bytes stays null and prependFileBytes returns null, so the
        // persisted file is never returned on its own here.
        if (Log.getLogBuffer() != null) {
            bytes = Log.getLogBuffer().readLogBytes();
        }

        // If there are persistent logs to be added from last session, add them.
        final File persistentLogsFile = new File(
                Log.getLogFileDirectory().getAbsolutePath()
                    + File.separatorChar + application.getPackageName()
                    + ".log");

        if (persistentLogsFile.exists()) {
            // Add the persistent logs if they were written less than an hour ago.
            final long cutOffInMilliseconds = TimeUnit.MINUTES.toMillis(60);
            if (System.currentTimeMillis() - persistentLogsFile.lastModified() < cutOffInMilliseconds) {
                bytes = prependFileBytes(persistentLogsFile, bytes);
            }
        }

        return bytes;
    }

    /**
     * Reads the memory buffer of the app as a string.
     * @param application
     * @return the logs, or null if not available
     */
    public static String getLogsFromMemoryBuffer(ApplicationCore application){
        if (application == null) {
            return null;
        }

        // With no log buffer, logs stays null and prependFileString treats it as empty, so here
        // the persisted file alone can be returned.
        String logs = null;
        if (Log.getLogBuffer() != null) {
            logs = Log.getLogBuffer().readLogs();
        }

        // If there are persistent logs to be added from last session, add them.
        final File persistentLogsFile = new File(
                Log.getLogFileDirectory().getAbsolutePath()
                    + File.separatorChar + application.getPackageName()
                    + ".log");

        if (persistentLogsFile.exists()) {
            // Add the persistent logs if they were written less than an hour ago.
            final long cutOffInMilliseconds = TimeUnit.MINUTES.toMillis(60);
            if (System.currentTimeMillis() - persistentLogsFile.lastModified() < cutOffInMilliseconds) {
                logs = prependFileString(persistentLogsFile, logs);
            }
        }

        return logs;
    }

}
