/*
 * Forwards a command's result, progress and exceptions from a worker thread to a ResultHandler on
 * the Android main thread by posting runnables to a main-looper Handler. The posts run on the main
 * thread in the order they were made. Exceptions thrown by handleException are swallowed,
 * handleResult has only ClassCastException caught and rethrown, and handleProgress runs unguarded.
 */
package gardarel.stateside.rt;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

class ResultRouter<T> {
    private final Handler handler;
    final ResultHandler<T> resultHandler;

    ResultRouter(ResultHandler<T> resultHandler) {
        Objects.requireNonNull(resultHandler, "ResultHandler is null");
        // The Handler is bound to the main looper whichever thread constructs the router, so
        // callbacks always land on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.resultHandler = resultHandler;
    }

    void postException(final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    resultHandler.handleException(exception);
                } catch (Exception e) {
                    // Exceptions thrown by the handler itself are ignored
                }
            }
        });
    }

    void postProgress(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                resultHandler.handleProgress(progress);
            }
        });
    }

    void postResult(final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    resultHandler.handleResult(result);
                } catch (ClassCastException e) {
                    String message = "Result was of wrong type " + result.getClass().getName();
                    // Rethrowing on the main thread lets the type mismatch propagate there instead
                    // of being lost.
                    throw e;
                }
            }
        });
    }
}
