/*
 * Builds a memory readout of the Dalvik heap, the native heap and their total, then reposts itself
 * once a second through a Handler. One post or run call therefore starts a loop that keeps
 * refreshing. In release builds the constructor leaves handler and buffer null, which makes every
 * run a no-op. The text view is held weakly so the loop does not keep it alive; once it is
 * collected, the readout is still built but is no longer shown.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Debug;
import android.os.Handler;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;

import java.lang.ref.WeakReference;

public class PrintMemoryUsageTask implements Runnable {

    private Handler handler;
    /**
     * Stays null when the no-argument constructor is used, so run only fills the buffer.
     */
    private WeakReference<TextView> textViewRef = null;
    private StringBuffer buffer = null;

    public PrintMemoryUsageTask() {
        this(null);
    }

    /**
     * new Handler() binds to the looper of the constructing thread, so later reposts run on that
     * thread, and that thread must have a looper.
     */
    public PrintMemoryUsageTask(TextView textView) {
        if (!ECAuctionApplication.isReleaseBuild()) {
            handler = new Handler();
            buffer = new StringBuffer(10000);
            if (textView != null) {
                textViewRef = new WeakReference<TextView>(textView);

            }
        }
    }

    @Override
    public void run() {
        // Rechecks the release flag, so a task built in a debug build still stops if the flag
        // changes.
        if (buffer != null && !ECAuctionApplication.isReleaseBuild()) {
            TextView textView = textViewRef == null ? null : textViewRef.get();
            long nativeHeap          = Debug.getNativeHeapSize();
            long allocatedNativeHeap = Debug.getNativeHeapAllocatedSize();
            Runtime runtime = Runtime.getRuntime();
            long totalMemory         = runtime.totalMemory();
            long allocatedHeap       = totalMemory - runtime.freeMemory();
            long nativePlusDalvik    = nativeHeap + totalMemory;
            long allocatedTotal      = allocatedNativeHeap + allocatedHeap;
            // With no view the three parts share one line; with a view each part gets its own
            // line.
            String separator          = (textView == null ? "  |  " : "\n");
            // sizes are shown in megabytes
            double allocatedHeapMb   = allocatedHeap / 1.048576E06F;
            
            // The buffer is reused on every tick, so it is emptied before the new readout is
            // written.
            buffer.delete(0, buffer.length());
            buffer.append(String.format("D:%2.1f/%2.1f", allocatedHeapMb, totalMemory / 1.048576E06F, (float) allocatedHeap / totalMemory * 100.0f));
            buffer.append(separator);
            buffer.append(String.format("N:%2.1f/%2.1f", allocatedNativeHeap / 1.048576E06F, nativeHeap / 1.048576E06F, (float) allocatedNativeHeap / nativeHeap * 100.0f));
            buffer.append(separator);
            buffer.append(String.format("T:%2.1f/%2.1f", allocatedTotal / 1.048576E06F, nativePlusDalvik / 1.048576E06F, 100.0f * ((float) allocatedTotal / nativePlusDalvik)));
            
            if (textView != null) {
                textView.setText(buffer.toString());
            }
            if (handler != null) {
                // Schedules the next run 1000 ms later; nothing in this class removes the
                // callback.
                handler.postDelayed(this, 1000);
            }
        }
    }
}
