/*
 * Builds a plain-text dump of every live thread, giving each one's name, group, state and stack
 * trace. Threads are copied into a map sorted by thread id and numbered from 0 in that order. The
 * given thread, or the caller when null is passed, has its state line marked.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class is for collecting thread information from the running process.
 */
public final class ThreadCollector {

    private ThreadCollector() {
    }

    /**
     * @param thread Thread to use in the thread list
     * @return A formatted thread dump with optional crashing thread
     */
    public static String collect(final Thread thread) {
        // A null argument means the caller is asking for a dump, so the caller's own thread is
        // marked "(requesting)" rather than "(crashed)".
        String threadSuffix;
        Thread crashedThread;

        if (thread == null) {
            threadSuffix = " (requesting)";
            crashedThread = Thread.currentThread();
        } else {
            threadSuffix = " (crashed)";
            crashedThread = thread;
        }

        final StringBuilder builder = new StringBuilder();
        // Orders threads by ascending id; equal ids compare as equal, so the map holds one entry
        // per id.
        final Map<Thread, StackTraceElement[]> allTraces = new TreeMap<Thread, StackTraceElement[]>(new Comparator<Thread>() {
            @Override
            public int compare(final Thread lhs, final Thread rhs) {
                final long lhsId = lhs.getId();
                final long rhsId = rhs.getId();
                if (lhsId == rhsId) {
                    return 0;
                }
                return lhsId < rhsId ? -1 : 1;
            }
        });
        // Copying into the sorted map gives the output a stable id order.
        allTraces.putAll(Thread.getAllStackTraces());
        final Set<Map.Entry<Thread, StackTraceElement[]>> allEntries = allTraces.entrySet();
        final Iterator<Map.Entry<Thread, StackTraceElement[]>> allEntryIter = allEntries.iterator();
        int threadCount = 0;
        while (allEntryIter.hasNext()) {
            // A newline goes before every block but the first, so blocks are separated without a
            // trailing blank line.
            if (threadCount > 0) {
                builder.append("\n");
            }

            final Map.Entry<Thread, StackTraceElement[]> entry = allEntryIter.next();
            final Thread otherThread = entry.getKey();
            // The number is the position in id order, not the thread id: the third thread listed
            // gets "Thread 2 ".
            final String prefix = ("Thread " + threadCount + " ");

            builder.append(prefix);
            builder.append("name: ");
            builder.append(otherThread.getName());
            // A thread that has finished has no group, so the group name is skipped then.
            if (otherThread.getThreadGroup() != null) {
                builder.append(" (");
                builder.append(otherThread.getThreadGroup().getName());
                builder.append(")");
            }
            builder.append("\n");

            builder.append(prefix);
            builder.append("state: ");
            builder.append(otherThread.getState().name());
            if (otherThread.equals(crashedThread)) {
                builder.append(threadSuffix);
            }
            builder.append("\n");

            final StackTraceElement[] ste = entry.getValue();
            // A thread with an empty trace gets no stacktrace header at all.
            if (ste.length > 0) {
                builder.append(prefix);
                builder.append("stacktrace:\n");

                int index = 0;
                for (final StackTraceElement element : ste) {
                    // Pads the frame index to three characters, left-aligned, plus a space: index
                    // 7 becomes "7" followed by three spaces.
                    builder.append(String.format(Locale.US, "%-3d ", index));
                    builder.append(element.getClassName());
                    builder.append(".");
                    builder.append(element.getMethodName());
                    builder.append("(");
                    builder.append(element.getFileName());
                    builder.append(":");
                    builder.append(element.getLineNumber());
                    builder.append(")\n");

                    index += 1;
                }
            }
            threadCount += 1;
        }

        return builder.toString();
    }
}
