package io.privobex.android.sdk.media;

/**
 * Uncaught exception handler that lets the media service clear its notification before the
 * process dies, then hands the exception to the handler that was installed before.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

    interface ClearListener {
        void clear();
    }

    private final ClearListener listener;
    private final Thread.UncaughtExceptionHandler previous;

    CrashHandler(ClearListener listener) {
        this.listener = listener;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            listener.clear();
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
