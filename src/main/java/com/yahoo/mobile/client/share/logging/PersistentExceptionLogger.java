package com.yahoo.mobile.client.share.logging;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.NamedThreadFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class to persist the exception to file and retrieve exception from file.
 *
 * Synchronization to the file operation will done via single threaded executor,
 * and all the file operation going to be ran in background thread and call back
 * to caller as argument.
 *
 * There is no retry logic.
 */

public class PersistentExceptionLogger {

    /**
     * volatile makes the double-checked locking in getInstance work; without it another thread
     * could see a partly built instance.
     */
    private static volatile PersistentExceptionLogger instance;

    public interface IReadFileListener {

        /**
         * Notify that file operation is completed and pass on relevant information
         *
         * No guarantee of thread will be on by this callback
         *
         * @param is the file content, or null if the file does not exist
         */
        void onContentRead(String is);
    }

    /**
     * Serialized Executor Service to ensure only one job executes at a time
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("PersistentExceptionLogger_serial_threadpool"));

    private Context context;

    // protect construction
    private PersistentExceptionLogger(Context c) {
        // The application context is kept so that the singleton does not hold on to a
        // shorter-lived context.
        context = c.getApplicationContext();
    }

    /**
     * Get Persistent Exception Logger singleton
     */
    public static PersistentExceptionLogger getInstance(Context c) {
        // Only the first caller's context is used; later arguments are ignored.
        if (instance == null) {
            synchronized (PersistentExceptionLogger.class) {
                if (instance == null) {
                    instance = new PersistentExceptionLogger(c);
                }
            }
        }

        return instance;
    }

    /**
     * Read an exception from file and pass it back as a string.
     *
     * After reading, the file will be deleted
     *
     * @param fileName to read the exception from
     * @param listener caller of this method as a callback
     */
    public void readExceptionFromFile(@NonNull final String fileName,
            @NonNull final IReadFileListener listener) {

        // Runs on the single-thread executor, so reads and writes on this instance run one at a
        // time in submission order.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();

                File file = new File(context.getFilesDir(), fileName);

                // A missing file gives null; an existing file always gives a string, which may be
                // empty or partial if reading failed.
                if (!file.exists()) {
                    listener.onContentRead(null);
                    return;
                }

                // read all as a good background job and deliver content back to caller
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(file));

                    String line;

                    while((line = br.readLine()) != null) {
                        sb.append(line);
                        sb.append("\n");
                    }

                } catch (IOException ex) {

                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }

                        // The file is deleted even when reading failed, so its content is
                        // delivered at most once.
                        if (file.exists()) {
                            file.delete();
                        }

                    } catch (IOException e) {
                    }
                }

                listener.onContentRead(sb.toString());
            }
        });
    }

    /**
     * Write the exception's stack trace to a file on the serial executor
     *
     * @param fileName to write out to
     * @param exception to write to the file
     * */
    public void writeExceptionToFile(@NonNull final String fileName,
            @NonNull final Exception exception) {

        executor.submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(context.getFilesDir(), fileName);

                Writer writer = null;
                try {
                    // false truncates, so each write replaces the previous exception stored under
                    // that file name.
                    writer = new FileWriter(file, false);

                    PrintWriter printWriter = new PrintWriter(writer);

                    // Output goes through writer; its flush and close in finally put it on disk.
                    // Failures are ignored and not retried.
                    exception.printStackTrace(printWriter);

                } catch (IOException e) {

                } finally {
                    try {
                        if (writer != null) {
                            writer.flush();
                            writer.close();
                        }
                    } catch (IOException e) { }
                }
            }
        });
    }
}
