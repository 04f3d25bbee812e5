// Stand-in for the PagingRequestHelper of the Android architecture samples (in no paging artifact):
// runs at most one request per request type on the given executor, keeps each type's last status
// and error, reports every change to the listeners, and retries the failed requests on demand.
package androidx.paging;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class PagingRequestHelper {

    public enum RequestType { INITIAL, BEFORE, AFTER }

    public enum Status { RUNNING, SUCCESS, FAILED }

    public interface Request {
        void run(Callback callback);

        /** Reports the outcome of one run; only the first call counts. */
        final class Callback {
            private final PagingRequestHelper helper;
            private final RequestType type;
            private final Request request;
            private boolean called;

            Callback(PagingRequestHelper helper, RequestType type, Request request) {
                this.helper = helper;
                this.type = type;
                this.request = request;
            }

            public void recordSuccess() {
                if (markCalled()) {
                    helper.finish(type, null, null);
                }
            }

            public void recordFailure(Throwable throwable) {
                if (throwable == null) {
                    throw new IllegalArgumentException("You must provide a throwable describing the error to record the failure");
                }
                if (markCalled()) {
                    helper.finish(type, throwable, request);
                }
            }

            private synchronized boolean markCalled() {
                if (called) {
                    throw new IllegalStateException("already called recordSuccess or recordFailure");
                }
                called = true;
                return true;
            }
        }
    }

    public interface Listener {
        void onStatusChange(StatusReport report);
    }

    public static final class StatusReport {
        public final Status initial;
        public final Status before;
        public final Status after;
        private final Throwable[] errors;

        StatusReport(Status initial, Status before, Status after, Throwable[] errors) {
            this.initial = initial;
            this.before = before;
            this.after = after;
            this.errors = errors;
        }

        public boolean hasRunning() {
            return initial == Status.RUNNING || before == Status.RUNNING || after == Status.RUNNING;
        }

        public boolean hasError() {
            return initial == Status.FAILED || before == Status.FAILED || after == Status.FAILED;
        }

        public Throwable getErrorFor(RequestType type) {
            return errors[type.ordinal()];
        }
    }

    private final Object lock = new Object();
    private final Executor retryService;
    /**
     * In this stub each slot stays null until a request of that type first runs, so a StatusReport
     * gives null for types that never ran, unlike the architecture samples' helper, which starts
     * each type at SUCCESS.
     */
    private final Status[] statuses = new Status[RequestType.values().length];
    private final Throwable[] errors = new Throwable[RequestType.values().length];
    private final Request[] failedRequests = new Request[RequestType.values().length];
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public PagingRequestHelper(Executor retryService) {
        this.retryService = retryService;
    }

    public boolean addListener(Listener listener) {
        return listeners.add(listener);
    }

    public boolean removeListener(Listener listener) {
        return listeners.remove(listener);
    }

    /**
     * Runs the request on the calling thread unless one of the same type is running.
     * Returns whether it was started.
     */
    public boolean runIfNotRunning(RequestType type, Request request) {
        StatusReport report;
        synchronized (lock) {
            int i = type.ordinal();
            if (statuses[i] == Status.RUNNING) {
                return false;
            }
            statuses[i] = Status.RUNNING;
            errors[i] = null;
            failedRequests[i] = null;
            report = prepareReport();
        }
        dispatch(report);
        request.run(new Request.Callback(this, type, request));
        return true;
    }

    /**
     * Starts again, on the executor, every request whose last run failed.
     * Returns whether any was started.
     */
    public boolean retryAllFailed() {
        Request[] toRetry = new Request[failedRequests.length];
        boolean retried = false;
        synchronized (lock) {
            for (int i = 0; i < failedRequests.length; i++) {
                toRetry[i] = failedRequests[i];
                failedRequests[i] = null;
            }
        }
        for (int i = 0; i < toRetry.length; i++) {
            final Request request = toRetry[i];
            if (request != null) {
                final RequestType type = RequestType.values()[i];
                retryService.execute(() -> runIfNotRunning(type, request));
                retried = true;
            }
        }
        return retried;
    }

    void finish(RequestType type, Throwable error, Request failedRequest) {
        StatusReport report;
        synchronized (lock) {
            int i = type.ordinal();
            statuses[i] = error == null ? Status.SUCCESS : Status.FAILED;
            errors[i] = error;
            failedRequests[i] = failedRequest;
            report = prepareReport();
        }
        dispatch(report);
    }

    private StatusReport prepareReport() {
        return new StatusReport(
                statuses[RequestType.INITIAL.ordinal()],
                statuses[RequestType.BEFORE.ordinal()],
                statuses[RequestType.AFTER.ordinal()],
                errors.clone());
    }

    private void dispatch(StatusReport report) {
        for (Listener listener : listeners) {
            listener.onStatusChange(report);
        }
    }
}
