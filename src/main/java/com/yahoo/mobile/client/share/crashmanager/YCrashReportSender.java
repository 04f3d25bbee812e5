package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.net.TrafficStats;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.MultipartForm;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This package-private class has methods for queueing and sending crash reports
 * to a crash server.
 */
class YCrashReportSender {
    private final Application context;
    private final File reportDir;
    private final URL crashesUrl;
    private final URL exceptionsUrl;
    private final boolean requireApproval;

    /**
     * This schedules and executes tasks, including those to retry failed
     * report sending.  A single-threaded service is used, in order to prevent
     * more than one send operation happening at the same time.
     */
    private final ScheduledExecutorService scheduler =
        Executors.newSingleThreadScheduledExecutor();

    /**
     * Guards pendingTask.
     */
    private Object schedulerLock = new Object();

    /**
     * Tasks queued for this executor are exception reports to write to disk.
     * This is needed to ensure that a newly created report is not written to disk
     * in the middle of another report being written.
     */
    private final ExecutorService sendExecutor =
        Executors.newSingleThreadExecutor();

    private final YCrashReportBuilder reportBuilder;

    /**
     * This is the scheduled task to retry sending a file.
     *
     * NOTE: Modifications of this field should be synchronized via
     * schedulerLock.
     */
    private Future pendingTask;

    /**
     * The delay starts at 10 s and is read and written only on the single scheduler thread.
     */
    private long retryDelayMs = 10000;

    /**
     * This stores the number of times in a row all uploads were throttled
     */
    private int throttleCount = 0;

    private boolean hasReports = false;

    /**
     * This latch is used to indicate whether the reports are
     * prepared (this implies recovery of those from previous session has
     * finished).  Callers can wait for this to change by using
     * waitUntilReady()
     *
     * <p>If hasReports is true, there are reports in the upload queue.</p>
     */
    private final CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Tells whether an uncaught exception report has been queued.
     */
    private boolean uncaughtQueued = false;

    /**
     * Guards uncaughtQueued.
     */
    private Object exceptionLock = new Object();

    private Object saveLock = new Object();

    /**
     * Constructor.
     *
     * @param ctx  The application context
     * @param config  The crash manager configuration
     * @param builder  Used to build the report forms
     */
    public YCrashReportSender(Application ctx,
                                 YCrashManagerConfig.FrozenConfig config,
                                 YCrashReportBuilder builder) {
        context = ctx;
        reportDir = config.reportDir;
        crashesUrl = config.crashesURL();
        exceptionsUrl = config.exceptionsURL();
        // Both URLs are checked here, so uploadReport never picks a null URL.
        if (crashesUrl == null) {
            throw new NullPointerException("crashesURL is null");
        }
        if (exceptionsUrl == null) {
            throw new NullPointerException("exceptionsURL is null");
        }
        requireApproval = config.requireReportApproval;
        reportBuilder = builder;
        Log.info("THREAD_STATS_TAG %x", 5849933);
    }

    /**
     * Sends a fatal file.
     *
     * @param file  The fatal crash file
     */
    private void sendFatalFile(File file) {
        final YCrashSeverity severity = YCrashSeverity.FATAL;
        if (canQueueReport(null, severity)) {
            MultipartForm form = reportBuilder.buildNativeCrashForm(file);
            if (form != null) {
                saveReportSynchronized(form, severity);
            }
        }
        // The minidump files are deleted whether or not a form was built or the report was
        // allowed, so each is processed only once.
        YCrashReportUtil.deleteReportAndSidecars(file);
    }

    /**
     * Queues a report to be sent to the server.  Fatal reports are saved
     * immediately on the calling thread; others are saved on the send
     * executor.
     *
     * @param throwable  The throwable to report
     * @param severity  The exception severity.  If it is mildly or
     *                  moderately severe, it is not queued as quickly as
     *                  fatal ones.
     * @param thread  The thread that threw the exception.  May be null.
     */
    private void queueReport(final Throwable throwable,
                             final YCrashSeverity severity,
                             final Thread thread) {

        final boolean fatal = severity.isFatal();
        Runnable saveReport = new Runnable() {
            @Override
            public void run() {
                if (canQueueReport(throwable, severity)) {
                    MultipartForm form = reportBuilder.buildExceptionForm(
                        throwable, severity, thread);
                    if (form != null) {
                        saveReportSynchronized(form, severity);
                        if (!fatal) {
                            scheduleSend();
                        }
                    }
                }
            }
        };

        // A fatal report is built and saved on the calling thread, so it is on disk before this
        // call returns. Cancelling with false does not interrupt an upload already running. The
        // report is not sent from here; it stays in reportDir for a later send task.
        if (fatal) {
            cancelScheduledSend();
            saveReport.run();
        } else {
            // Non-fatal reports are built on the single send-executor thread, one at a time, and
            // then trigger a send.
            sendExecutor.submit(saveReport);
        }

    }

    /**
     * This does the same thing as queueReport() above, except it takes saved
     * report files from the report data directory and queues them to be
     * uploaded.
     *
     * @return whether reports were queued for upload
     */
    private boolean queueSavedReports() {
        String[] files = YCrashReportUtil.listNativeDumps(reportDir);
        for (String file: files) {
            File reportFile = new File(reportDir, file);
            sendFatalFile(reportFile);
        }
        // This is true when any minidump existed, even if none was queued.
        return files.length > 0;
    }

    /**
     * Renames a report file to embed the current time and severity into its
     * name.
     *
     * @param file  The temporary file
     * @param severity
     * @return the file from the new location
     */
    private File renameReport(File file, YCrashSeverity severity)
    throws IOException {
        // The severity is put into the new name, and reportSeverity later reads it back from the
        // file name to pick the URL and daily counter.
        File toFile = new File(reportDir, YCrashReportUtil.newReportName(severity));
        if (!file.renameTo(toFile)) {
            throw new IOException("Renaming " + file + " to " + toFile +
                                  " failed");

        }
        return toFile;
    }

    /**
     * Records the time at which a report is being sent.
     */
    private void cleanup() {
        YCrashReportUtil.setLastReportSentTime(context);
    }

    /**
     * Saves the report to disk.
     * @param form  The data to send in the report
     * @param severity  The exception severity
     *
     * @return true if the report was saved successfully
     */
    private boolean saveReport(MultipartForm form,
                               YCrashSeverity severity) {
        if (form == null) {
            return false;
        }

        File tmpFile = null;
        try {
            tmpFile = writeReportFile(form);
            File dest = renameReport(tmpFile, severity);
            Log.info("Wrote %s (%s bytes)", dest, dest.length());
            return true;
        } catch (IOException e) {
            Log.exception(e, "in YCrashReportSender.saveReport");
        } finally {
            // After a successful rename the temp path no longer exists, so this delete does
            // nothing. After a failure it removes the partly written temp file.
            if (tmpFile != null) {
                tmpFile.delete();
            }
        }

        return false;
    }

    private void saveReportSynchronized(MultipartForm form,
                                        YCrashSeverity severity) {
        // Fatal saves run on the caller's thread and non-fatal ones on sendExecutor. saveLock
        // keeps their writes, renames and trimming from interleaving.
        synchronized (saveLock) {
            if (saveReport(form, severity)) {
                YCrashReportUtil.purgeReports(reportDir, 3, 2);
            }
        }
    }

    /**
     * Writes the report to a temp file, following the same format as
     * saveReport().
     *
     * @param form  The data to send in the report
     *
     * @return the temp file
     */
    private File writeReportFile(MultipartForm form) throws IOException {

        File file = YCrashReportUtil.createReportTempFile(reportDir);
        try (
            DataOutputStream out = new DataOutputStream(
            new FileOutputStream(file));
        ) {
            // The file layout is an int content length, a modified-UTF content type, then the form
            // body. uploadReport and prettyReport read the header back in this same order.
            out.writeInt(form.contentLength());
            out.writeUTF(form.contentType());
            form.writeTo(out);
        }

        // A report that must await approval is only kept if it was actually marked unapproved;
        // otherwise the save fails. Without approval, the result of marking it approved is
        // ignored.
        if (requireApproval) {
            if (!YCrashReportUtil.setReportApproved(file, false)) {
                throw new IOException("Setting " + file + " to not approved " +
                                      "failed");
            }
        } else {
            YCrashReportUtil.setReportApproved(file, true);
        }
        return file;
    }

    /**
     * Returns the amount of time to wait before sending the next report.
     *
     * @return wait time in milliseconds
     */
    private long getRetryDelay() {
        return YCrashReportUtil.getRemainingWaitTime(context, retryDelayMs);
    }

    /**
     * Uploads the saved file given.
     *
     * @param fileName  The file in reportDir for which the report will be sent
     */
    private void uploadReport(String fileName) {
        Log.info("Uploading %s", fileName);
        FileInputStream input = openReportStream(fileName);
        // A file that is gone by upload time is skipped without rescheduling.
        if (input == null) {
            return;
        }

        try (DataInputStream dataIn = new DataInputStream(input)) {
            int contentLength = dataIn.readInt();
            String contentType = dataIn.readUTF();
            boolean isCrash = (YCrashReportUtil.reportSeverity(fileName) ==
                               YCrashSeverity.FATAL);

            URL reportUrl;
            if (isCrash) {
                reportUrl = crashesUrl;
            } else {
                reportUrl = exceptionsUrl;
            }
            Log.debug("ReportURL is %s", reportUrl);

            Response response = postReport(reportUrl, contentLength,
                                           contentType, dataIn);

            Log.info("Upload %s code=%s response=%s",
                fileName, response.statusCode, response.responseBody);

            if (response.isThrottled()) {
                /*
                 * If the call was throttled, we should wait at
                 * least 60 seconds before trying anything again,
                 * for any report.
                 * And delete the report, but only if it's an
                 * exception report, or if we have tried at least
                 * three times.
                 */
                retryDelayMs = 60000;
                ++throttleCount;
                if (throttleCount >= 3) {
                    throttleCount = 3;
                }
                // Crash reports survive up to three throttled uploads in a row; exception reports
                // are deleted on the first one. Once throttleCount reaches 3 it is held there, so
                // every further throttled crash report is deleted until a non-throttled reply
                // resets the count.
                if (!isCrash || (throttleCount >= 3)) {
                    Log.debug("Deleting report due to throttling");
                    deleteReport(fileName);
                }
            } else if (response.isSuccess() || response.isClientError()) {
                retryDelayMs = 10000;
                throttleCount = 0;
                deleteReport(fileName);

                recordSentReport(fileName);
            } else {
                /*
                 * For any other HTTP status code, multiply the
                 * retry delay by 1.5 (up to one hour), leaving the
                 * report files alone.
                 */
                retryDelayMs *= 1.5;
                if (retryDelayMs > 3600000L) {
                    retryDelayMs = 3600000L;
                }
            }
        } catch (IOException e) {
            Log.exception(e, "in YCrashReportSender.sendReport(\"%s\")",
                fileName);
            deleteReport(fileName);
        } finally {
            Util.safeClose(input);
        }
    }

    private boolean canQueueReport(Throwable throwable,
                                   YCrashSeverity severity) {
        YCrashManagerCallback callback = YCrashManager.getCallback();
        // A null throwable, as with native crash files, skips the callback. If the callback
        // throws, the exception is logged and the report is still queued.
        if (throwable != null && callback != null) {
            try {
                if (callback.isRedundantException(throwable, severity)) {
                    Log.info("Not queueing %s report - YCrashManagerCallback." +
                             "isRedundantException returned true",
                        severity.levelName());
                    return false;
                }
            } catch (RuntimeException e) {
                Log.exception(e, "in YCrashManagerCallback.isRedundantException");
            }
        }
        boolean fatal = (severity == YCrashSeverity.FATAL);
        int count = YCrashReportUtil.getReportSentCount(context, fatal);
        // The cap is 100 per day, counted separately for fatal and non-fatal reports.
        // canSendReport applies the same cap again when sending.
        if (count >= 100) {
            Log.info("Not queueing %s report - maximum per day reached",
                severity.levelName());
            return false;
        }
        return true;
    }

    /**
     * Returns whether the given report can be sent.
     */
    private boolean canSendReport(String file) {
        boolean fatal =
            (YCrashReportUtil.reportSeverity(file) == YCrashSeverity.FATAL);
        int count = YCrashReportUtil.getReportSentCount(context, fatal);
        return count < 100;
    }

    /**
     * Wakes up the sending thread, if sending is not already scheduled.
     * Un-approved files will be ignored.
     */
    private void scheduleSend() {
        scheduleSendAfter(0);
    }

    /**
     * Sets the sending thread to wake up after the given delay.  Un-approved
     * files will be ignored.
     */
    private void scheduleSendAfter(long delayMs) {
        Runnable sendTask = new Runnable() {
            @Override
            public void run() {
                // This runs on every pass because the scheduler thread is reused. The tag is the
                // same value the constructor logs.
                TrafficStats.setThreadStatsTag(5849933);
                long delay;
                String reportFile = findNextReport();
                if (reportFile == null) {
                    /*
                     * We're completely done, no need to schedule
                     * anything else.
                     */
                    return;
                }

                delay = getRetryDelay();
                // Zero means a send may happen now. Otherwise the task sleeps for the returned
                // delay and then checks again. The send time is recorded before the upload, so the
                // wait counts from when the attempt started.
                if (delay == 0) {
                    cleanup();
                    uploadReport(reportFile);
                    // retryDelayMs may just have been changed by uploadReport. If no sendable
                    // report remains, delay stays 0 and nothing more is scheduled.
                    if (findNextReport() != null) {
                        delay = retryDelayMs;
                    }
                }

                if (delay > 0) {
                    Log.debug("Next send attempt in %s seconds", delay / 1000);
                    scheduleSendAfter(delay);
                }
            }
        };

        // When the send task reschedules itself, pendingTask is the task still running, so
        // isDone() is false. Only the delayMs > 0 clause lets it schedule its successor. An
        // immediate request made while a task is pending adds nothing, since that task will pick
        // up new files anyway.
        synchronized (schedulerLock) {
            if (pendingTask == null || pendingTask.isDone() ||
                delayMs > 0) {
                pendingTask = scheduler.schedule(sendTask, delayMs,
                    TimeUnit.MILLISECONDS);
            }
        }
    }

    private void cancelScheduledSend() {
        synchronized (schedulerLock) {
            if (pendingTask != null) {
                pendingTask.cancel(false);
            }
        }
    }

    /**
     * Sets whether the given thread terminated due to this app taking an
     * uncaught exception.  This is used to determine later whether the
     * report should be approved.
     */
    private boolean prepareReports(boolean exceptionOnThisThread) {
        return YCrashReportUtil.checkAndSetHadUncaughtException(reportDir,
            exceptionOnThisThread);
    }

    /**
     * Copies the contents of an input stream into an output stream.  Both
     * streams are left open after this method returns.
     */
    private void copyStream(InputStream input, OutputStream output)
    throws InputStreamException, OutputStreamException {
        byte[] bytes = new byte[4096];
        while (true) {
            int n;
            try {
                n = input.read(bytes);
            } catch (IOException e) {
                throw new InputStreamException(e);
            }
            // read returns -1 at end of stream, which ends the copy.
            if (n <= 0) {
                return;
            }
            try {
                output.write(bytes, 0, n);
            } catch (IOException e) {
                throw new OutputStreamException(e);
            }
        }
    }

    private void cleanupTempFiles() {
        YCrashReportUtil.cleanupPendingDir(reportDir);
    }

    private void recordSentReport(String fileName) {
        boolean fatal =
            (YCrashReportUtil.reportSeverity(fileName) == YCrashSeverity.FATAL);
        YCrashReportUtil.incrementReportSentCount(context, fatal);
    }

    /**
     * Finds the next report file that can be sent.
     *
     * @return <code>String</code> file name, or null
     */
    private String findNextReport() {
        String[] files = YCrashReportUtil.listReports(reportDir,
            requireApproval);

        for (String file : files) {
            if (canSendReport(file)) {
                return file;
            }
        }
        return null;
    }

    private FileInputStream openReportStream(String fileName) {
        try {
            return new FileInputStream(new File(reportDir, fileName));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private static class Response {
        int statusCode = -1;
        String responseBody = null;

        private static Response fromConnection(HttpURLConnection connection)
        throws IOException {
            Response response = new Response();
            response.statusCode = connection.getResponseCode();
            InputStream stream = null;
            try {
                try {
                    // getInputStream throws for error status codes, so the body is read from the
                    // error stream instead.
                    stream = connection.getInputStream();
                } catch (IOException e) {
                    stream = connection.getErrorStream();
                }
                response.responseBody =
                    Util.readStream(stream, 500);
            } finally {
                Util.safeClose(stream);
            }
            return response;
        }

        private boolean isSuccess() {
            return statusCode >= 200 && statusCode < 300;
        }

        private boolean isThrottled() {
            return statusCode == 429;
        }

        private boolean isClientError() {
            return statusCode >= 400 && statusCode < 500;
        }
    }

    private Response postReport(URL url,
                                int contentLength, String contentType,
                                InputStream data)
    throws InputStreamException {
        HttpURLConnection connection = null;
        OutputStream output = null;
        /*
         * User agent sent with the request
         */
        String userAgent = "YCrashManager-Android/4.8.0";

        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(20000);
            connection.setRequestProperty("Content-type", contentType);
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("connection", "close");
            connection.setDoOutput(true);
            // The length comes from the file header and must equal the number of body bytes that
            // copyStream sends, or the request fails.
            connection.setFixedLengthStreamingMode(contentLength);

            output = connection.getOutputStream();

            copyStream(data, output);

            // Closing the output ends the request body before the response is read. The second
            // close in finally goes through safeClose.
            Util.safeClose(output);

            Response response;
            try {
                response = Response.fromConnection(connection);
            } catch (IOException e) {
                Log.exception(e, "in Response.fromConnection");
                response = new Response();
            }

            return response;
        } catch (OutputStreamException e) {
            Log.exception(e, "in YCrashReportSender.copyPostData");
        } catch (InputStreamException e) {
            throw e;
        } catch (IOException e) {
            Log.exception(e, "establishing connection in " +
                "YCrashReportSender.postData");
        } finally {
            Util.safeClose(output);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new Response();
    }

    /**
     * Reads a saved report and parses it to pretty text
     *
     * @param reportFile The file name of the report in report directory
     * @return A prettified report for display
     */
    public String prettyReport(String reportFile) {
        FileInputStream input = openReportStream(reportFile);
        String prettifiedReport = null;
        if (input == null) {
            return null;
        }

        try (DataInputStream in = new DataInputStream(input)) {
            // The stored content length is skipped, and the parser reads the rest.
            in.readInt();
            String contentType = in.readUTF();
            YCrashReportParser parser = new YCrashReportParser(in, contentType);
            prettifiedReport = parser.prettyString();
        } catch (IOException e) {
            Log.exception(e, "in YCrashReportSender.prettyReport(\"%s\")",
                reportFile);
            return null;
        } finally {
            Util.safeClose(input);
        }

        return prettifiedReport;
    }

    /**
     * Queues a managed (Java) exception report to be sent to the server,
     * in case <code>YCrashManager.reportException</code> was called.
     *
     * @param throwable  The throwable to report
     * @param severity  The exception severity.
     */
    public void reportException(Throwable throwable,
                                YCrashSeverity severity) {
        queueReport(throwable, severity, null);
    }

    /**
     * Queues a managed (Java) exception report to be sent to the server,
     * when there is an uncaught exception.
     *
     * @param thread  The thread that threw the exception.
     * @param throwable  The throwable to report
     */
    public void reportUncaughtException(Thread thread,
                                        Throwable throwable) {
        // Only the first uncaught exception is queued. Later ones, from any thread, are dropped.
        synchronized (exceptionLock) {
            if (uncaughtQueued) {
                Log.info("Not queueing uncaught exception since one is " +
                         "already queued.");
                return;
            }
            uncaughtQueued = true;
        }
        // The uncaught-exception state is recorded in reportDir before the report is built.
        prepareReports(true);
        queueReport(throwable, YCrashSeverity.FATAL, thread);
    }

    /**
     * Starts the upload thread.
     */
    public void startUploadThread() {
        new Thread() {
            @Override
            public void run() {
                boolean haveNewReports = false;
                // The return value of prepareReports counts as having reports, alongside any
                // queued minidumps.
                boolean recentlyCaughtUncaughtException =
                    YCrashReportSender.this.prepareReports(false);
                haveNewReports |= recentlyCaughtUncaughtException;
                haveNewReports |= YCrashReportSender.this.queueSavedReports();

                // hasReports is written before countDown. The latch makes this write visible to a
                // thread returning from waitUntilReady.
                hasReports = haveNewReports;
                initLatch.countDown();
                cleanupTempFiles();
                // This also picks up reports saved in earlier sessions.
                scheduleSend();
            }
        }.start();
    }

    /**
     * Returns a list of report files that are not yet approved by the user.
     */
    public String[] listReports() {
        return YCrashReportUtil.listUnapprovedReports(reportDir);
    }

    /**
     * Approve a single report file, so that it is eligible for sending.
     */
    public boolean approveReport(String fileName) {
        boolean approved =
            YCrashReportUtil.setReportApproved(new File(reportDir, fileName),
                true);
        if (approved) {
            scheduleSend();
        }
        return approved;
    }

    /**
     * Deletes the report file.
     * @param reportFile The file name of the report in report directory
     */
    public boolean deleteReport(String reportFile) {
        Log.info("Deleting %s", reportFile);
        return YCrashReportUtil.deleteFile(new File(reportDir, reportFile));
    }

    /**
     * Waits until the saved reports have been prepared.  When it returns,
     * <code>listReports</code> can safely be called.
     *
     * @return whether there are any reports to display to the user
     */
    public boolean waitUntilReady() throws InterruptedException {
        initLatch.await();
        return hasReports;
    }

    public static class InputStreamException extends IOException {
        public InputStreamException(IOException e) {
            super(e);
        }
    }

    public static class OutputStreamException extends IOException {
        public OutputStreamException(IOException e) {
            super(e);
        }
    }
}
