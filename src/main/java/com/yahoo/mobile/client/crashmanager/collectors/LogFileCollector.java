package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;

import com.yahoo.mobile.client.crashmanager.utils.BoundedLinkedList;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Collects the contents of log files or of the debug log buffer.
 */
public final class LogFileCollector {

    private LogFileCollector() {
    }

    /**
     * An empty name reads the debug log buffer, a name containing "/" is opened as a path, and
     * anything else is an app-private file. This never returns null: a missing source gives an
     * empty reader.
     */
    private static BufferedReader openLogReader(final Context context, final String logName) {
        BufferedReader inputReader;
        try {
            if (Util.isEmpty(logName)) {
                // Failure or timeout here arrives as FileNotFoundException, so it falls into the
                // same empty-reader handling as a missing file.
                inputReader = new BufferedReader(new StringReader(readDebugLogBufferWithTimeout()));
            } else if (logName.contains("/")) {
                inputReader = new BufferedReader(new InputStreamReader(new FileInputStream(logName)));
            } else {
                FileInputStream fileInputStream = context.openFileInput(logName);
                inputReader = new BufferedReader(new InputStreamReader(fileInputStream));
            }
        } catch (final FileNotFoundException e) {
            Log.warn("log file not found: '%s'", logName);

            /* Create empty stream */
            final InputStream nullStream = new ByteArrayInputStream(new byte[0]);
            // An empty reader lets the caller's read loop run zero times instead of checking for
            // null.
            inputReader = new BufferedReader(new InputStreamReader(nullStream));
        }
        return inputReader;
    }

    /**
     * Read the log buffer from the com.yahoo.mobile.client.share.logging.Log class.
     *
     * @return String contains the lines from the logging buffer.
     * @throws FileNotFoundException in case of error.
     */
    private static String readDebugLogBuffer() throws FileNotFoundException {
        // If the SDK happens to be used with the 'logging-library' then we
        // will copy the current user's debug logs from their LoggingFIFOBuffer.
        // We're going to use reflection which allows us to omit the logging
        // library dependency in the crash manager SDK.
        try {
            final String className = "com.yahoo.mobile.client.share.logging.Log";
            // Every reflective failure below is turned into FileNotFoundException, so an absent
            // logging library is handled like a missing log file.
            Class<?> logClass = Class.forName(className);
            Method method = logClass.getMethod("getLogBuffer");
            Object fifoBuffer = method.invoke(null);
            method = fifoBuffer.getClass().getMethod("readLogs");
            String contents = (String)method.invoke(fifoBuffer);
            return contents;
        } catch (final ClassNotFoundException e) {
            throw new FileNotFoundException("LoggingFIFOBuffer not available");
        } catch (final IllegalAccessException e) {
            throw new FileNotFoundException("LoggingFIFOBuffer not available");
        } catch (final NullPointerException e) {
            // Covers getLogBuffer returning null, which makes fifoBuffer.getClass() throw.
            throw new FileNotFoundException("LoggingFIFOBuffer not available");
        } catch (final IllegalArgumentException e) {
            throw new FileNotFoundException("LoggingFIFOBuffer not available");
        } catch (final InvocationTargetException e) {
            throw new FileNotFoundException("LoggingFIFOBuffer not available");
        } catch (final NoSuchMethodException e) {
            throw new FileNotFoundException("LoggingFIFOBuffer not available");
        }
    }

    /**
     * Collect the received file and return the buffered data. This call closes the file stream.
     *
     * @param context  Activity context used to collect the file.
     * @param fileName File name to build the log file (used as a path if it contains a slash '/', empty reads the
     *                 debug log buffer)
     * @param maxLines Maximum number of lines to read from the logs.
     * @return String copy of the last N lines of the file.
     */
    public static String collectLogFile(final Context context, final String fileName, final int maxLines) {
        // Only the last maxLines lines are kept.
        final BoundedLinkedList<String> buffer = new BoundedLinkedList<String>(maxLines);

        final BufferedReader reader = openLogReader(context, fileName);
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                buffer.add(line + "\n");
            }
        } catch (final IOException e) {
            // Lines read before the error are still returned.
            Log.exception(e, "in LogFileCollector.collectLogFile");
        } finally {
            Util.safeClose(reader);
        }

        return buffer.toString();
    }

    /**
     * Read the log buffer from the com.yahoo.mobile.client.share.logging.Log class with timeout of 3 seconds.
     *
     * @return String contains the lines from the logging buffer.
     * @throws FileNotFoundException in case of error.
     */
    private static String readDebugLogBufferWithTimeout() throws FileNotFoundException {
        // read the buffer on a worker thread so the wait can time out
        Callable<String> task = new Callable<String>() {
            @Override
            public String call() throws FileNotFoundException {
                return readDebugLogBuffer();
            }
        };

        // The read runs on a worker thread so this caller waits at most 3000 ms.
        final ExecutorService pool = Executors.newSingleThreadExecutor();
        final Future<String> future = pool.submit(task);

        try {
            return future.get(3000, TimeUnit.MILLISECONDS);
        } catch (final InterruptedException ie) {
            // close gracefully the task and stop
            Log.warn("Interrupted while waiting on LoggingFIFOBuffer");
            future.cancel(true);
            pool.shutdownNow();
            // Restores the interrupt flag so code further up can still see the interruption.
            Thread.currentThread().interrupt();
        } catch (final CancellationException ce) {
            // task got cancelled so stop gracefully
        } catch (final ExecutionException ee) {
            // exception happened while trying to get the log file from the task.
        } catch (final TimeoutException te) {
            // timeout happened while getting the log file from the task.
        }

        // Every failure path reaches here. cancel(true) interrupts the worker if it is still
        // running.
        future.cancel(true);
        pool.shutdownNow();
        Log.warn("LoggingFIFOBuffer timed out");
        // The same "timed out" message is used for cancellation, execution errors and interruption
        // as well.
        throw new FileNotFoundException("LoggingFIFOBuffer timed out");
    }
}
