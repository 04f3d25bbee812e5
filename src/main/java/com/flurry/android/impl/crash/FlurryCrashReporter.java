/*
 * Installs a process-wide uncaught-exception handler that passes each crash to registered
 * listeners and then to whatever default handler was set before. The singleton's constructor saves
 * the previous default handler and replaces it, and destroyInstance puts the saved one back.
 * Listeners are held as weak keys, so a listener with no other strong reference can drop out
 * without being removed.
 */
package com.flurry.android.impl.crash;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class FlurryCrashReporter {

    private static FlurryCrashReporter sInstance;
    /**
     * Used as a weak set: keys are the listeners, values are always null, and every access locks
     * on this map.
     */
    private final Map<UncaughtExceptionHandler, Void> exceptionHandlerMap;

    /* Default UncaughtExceptionHandler of the system */
    private final UncaughtExceptionHandler defaultExceptionHandler;

    private FlurryCrashReporter() {
        exceptionHandlerMap = new WeakHashMap<UncaughtExceptionHandler, Void>();

        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // From here on, threads with no handler of their own send uncaught exceptions to this
        // instance.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultUncaughtExceptionHandler());
    }

    /**
     * Synchronized so two racing first calls cannot each build a reporter and chain the handler
     * twice.
     */
    public synchronized static FlurryCrashReporter getInstance() {
        if (sInstance == null) {
            sInstance = new FlurryCrashReporter();
        }

        return sInstance;
    }

    public synchronized static void destroyInstance() {
        if (sInstance != null) {
            sInstance.terminate();
        }
        // A later getInstance builds a new reporter, which captures whatever default handler is
        // current at that time.
        sInstance = null;
    }

    private void terminate() {
        Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
    }

    public final void addExceptionHandler(UncaughtExceptionHandler handler) {
        synchronized (exceptionHandlerMap) {
            exceptionHandlerMap.put(handler, null);
        }
    }

    public final void removeExceptionHandler(UncaughtExceptionHandler handler) {
        synchronized (exceptionHandlerMap) {
            exceptionHandlerMap.remove(handler);
        }
    }

    private final class DefaultUncaughtExceptionHandler implements UncaughtExceptionHandler {
        @Override
        public final void uncaughtException(Thread thread, Throwable exception) {
            // Listeners run first, so they see the crash before the saved default handler runs.
            callUncaughtExceptionHandlers(thread, exception);
            callDefaultUncaughtExceptionHandler(thread, exception);
        }
    }

    private void callUncaughtExceptionHandlers(Thread thread, Throwable exception) {
        Set<UncaughtExceptionHandler> exceptionHandlerSet = getExceptionHandlerSet();

        for (UncaughtExceptionHandler handler : exceptionHandlerSet) {
            try {
                // An exception thrown by one listener is swallowed so the remaining listeners and
                // the saved default handler still run.
                handler.uncaughtException(thread, exception);
            } catch (Throwable t) {
                // Ignore
            }
        }
    }

    private Set<UncaughtExceptionHandler> getExceptionHandlerSet() {
        synchronized (exceptionHandlerMap) {
            // The returned set is a copy of the map's keys, so it can be iterated after this lock
            // is released.
            return new HashSet<UncaughtExceptionHandler>(exceptionHandlerMap.keySet());
        }
    }

    private void callDefaultUncaughtExceptionHandler(Thread thread, Throwable exception) {
        // This is null when no default handler existed before this reporter was created, and then
        // only the listeners run.
        if (defaultExceptionHandler != null) {
            try {
                defaultExceptionHandler.uncaughtException(thread, exception);
            } catch (Throwable t) {
                // Ignore
            }
        }
    }
}
