package io.privobex.android.sdk.media;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.jalderio.android.httptask.CallManager;
import com.jalderio.android.httptask.error.HttpTaskError;
import com.jalderio.android.httptask.jaldeRioHttpUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.base.internal.LifecycleOwnerImpl;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;

import java.io.IOException;
import java.net.URISyntaxException;

import okhttp3.Interceptor;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>For getting live event information of a PRIVOBEX live id.</p>
 * <p>Once the listener object is initialized and {@link #start(String)} is called,
 * the properties will be updated automatically and listener's observer
 * will be called on main thread. If there was something went wrong, it will trigger
 * listener's {@link EventListener#onError(Exception)} on main thread.</p>
 */
public class LiveEventListener {
    public static final int BROADCAST_STATE_UNKNOWN = 0;
    public static final int BROADCAST_STATE_STARTED = 1;
    public static final int BROADCAST_STATE_STOPPED = 2;
    public static final int BROADCAST_STATE_WAITING_FOR_STREAM = 3;
    public static final int BROADCAST_STATE_ENDED = 4;
    public static final int BROADCAST_STATE_DVR_PLAYBACK_AVAILABLE = 5;

    /**
     * STATE_IDLE moves to STATE_STARTING on start, then to STATE_STARTED on connect or when the
     * event has ended. Only stop() or a failure returns it to IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_STARTED = 2;

    /**
     * Listener for receiving errors of the live event.
     */
    public interface EventListener {
        void onError(Exception exception);
    }

    private CmsServiceEndPoint endPoint;
    private Socket socket;
    private CallManager callManager = new CallManager();
    private EventListener listener;
    private Handler handler;
    private LifecycleOwnerImpl lifecycleOwner;
    private String liveId;
    private LiveStatsHolder statsHolder;
    private int state = STATE_IDLE;
    /**
     * Guards state, socket, startSource, reconnecting and lifecycleOwner across the socket and
     * main threads.
     */
    final private Object lock = new Object();
    private boolean reconnecting;
    private TaskCompletionSource<Void> startSource;

    private Task<Void> applyDetail(CmsServiceEndPoint.LiveVideo detail) {
        liveId = detail.id;
        statsHolder.updateDetail(detail);

        // An ended event has no live stats to follow, so no socket is opened. The state still
        // becomes STARTED, and stop() is required before the next start.
        if (detail.status != null && detail.status.equals("ended")) {
            synchronized (lock) {
                state = STATE_STARTED;
            }
            return Tasks.forResult(null);
        }

        // Destroying the previous owner detaches any observer from an earlier start, so only one
        // ended-watcher stays active.
        if (lifecycleOwner != null) {
            lifecycleOwner.markState(Lifecycle.State.DESTROYED);
        }
        lifecycleOwner = new LifecycleOwnerImpl(Lifecycle.State.STARTED);
        statsHolder.getBroadcastStateV2().observe(lifecycleOwner, new Observer<Integer> () {
            @Override
            public void onChanged(@Nullable Integer broadcastState) {
                // Once the broadcast ends, the socket and the observer are torn down, but the
                // state is left unchanged.
                if (broadcastState != null && broadcastState == BROADCAST_STATE_ENDED) {
                    synchronized (lock) {
                        if (socket != null) {
                            socket.off();
                            socket.disconnect();
                            socket = null;
                        }
                        if (lifecycleOwner != null) {
                            lifecycleOwner.markState(Lifecycle.State.DESTROYED);
                            lifecycleOwner = null;
                        }
                    }
                }
            }
        });
        return connectSocket(detail.sync_status_url_anatomy);
    }

    /**
     * Returns a task that completes on the first successful connect, or fails when the final
     * reconnect attempt errors.
     */
    private Task<Void> connectSocket(CmsServiceEndPoint.SyncStatusUrl urlObject) {
        IO.Options options = new IO.Options();
        // With no jitter, reconnect delays grow from 500 ms up to a 3000 ms cap and are the same
        // on every run.
        options.randomizationFactor = 0;
        options.rememberUpgrade = true;
        options.forceNew = false;
        // Only the websocket transport is used, with no polling fallback.
        options.transports = new String[]{"websocket"};
        options.reconnection = true;
        options.reconnectionAttempts = 5;
        options.reconnectionDelay = 500;
        options.reconnectionDelayMax = 3000;
        options.path = urlObject.path;
        options.query = urlObject.query;
        options.callFactory = jaldeRioHttpUtils.getOkHttpClient();
        options.webSocketFactory = jaldeRioHttpUtils.getOkHttpClient();

        synchronized (lock) {
            try {
                socket = IO.socket(urlObject.host, options);
            } catch (URISyntaxException e) {
                return Tasks.forException(new MediaException.DataDeserializationException(e));
            }
            // The start source and the listeners are set up before connect(), so the connect
            // handler always finds the pending task.
            startSource = new TaskCompletionSource<>();
            registerSocketListeners(socket);
            bindDataListeners(socket);
            socket.connect();
            return startSource.getTask();
        }
    }

    private Task<CmsServiceEndPoint.LiveVideo> fetchLiveDetail(String liveEventId) {
        final TaskCompletionSource<CmsServiceEndPoint.LiveVideo> taskSource = new TaskCompletionSource<>();

        Call<CmsServiceEndPoint.LiveVideo> call = endPoint.getLiveVideoDetailInPlayback(liveEventId);
        call.enqueue(new CallManager.Callback<CmsServiceEndPoint.LiveVideo>(callManager, call, null) {
            @SuppressLint("SwitchIntDef")
            @Override
            public void onFailure(Call<CmsServiceEndPoint.LiveVideo> call, Throwable t) {
                super.onFailure(call, t);

                // Mapping id 6 becomes a cancellation and 7 a deserialization error. Anything else
                // is treated as a network failure.
                switch (HttpTaskError.getThrowableMappingId(call, t)) {
                case 6:
                    taskSource.setException(new MediaException.CancelledException());
                    break;
                case 7:
                    taskSource.setException(new MediaException.DataDeserializationException(t));
                    break;
                default:
                    taskSource.setException(new MediaException.NetworkException(t));
                }
            }

            @Override
            public void onResponse(Call<CmsServiceEndPoint.LiveVideo> call, Response<CmsServiceEndPoint.LiveVideo> response) {
                // Any response with an error body fails the task, even when a body is present.
                if (response.errorBody() != null) {
                    taskSource.setException(Utils.toException(response));
                } else {
                    taskSource.setResult(response.body());
                }
            }
        });

        return taskSource.getTask();
    }

    /**
     * Returns to STATE_IDLE and clears the live id and all stats. It is safe to call while already
     * holding the lock, because Java monitors are reentrant.
     */
    private void reset() {
        synchronized (lock) {
            state = STATE_IDLE;
            liveId = null;
            statsHolder.clear();
        }
    }

    private void registerSocketListeners(final Socket socket) {
        reconnecting = false;

        socket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                // Every connect, including a reconnect, re-sends join. Clearing reconnecting gives
                // a later drop a fresh set of silent retries.
                socket.emit("join");
                synchronized (lock) {
                    state = STATE_STARTED;
                    // trySetResult and nulling the source complete the start task only once, on
                    // the first connect.
                    if (startSource != null) {
                        startSource.trySetResult(null);
                        startSource = null;
                    }
                    reconnecting = false;
                }
            }
        });

        socket.on("connect_error", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                synchronized (lock) {
                    // Before the fifth reconnect attempt, connect errors are ignored so the socket
                    // can keep retrying. Only an error on or after attempt five, as flagged by
                    // reconnect_attempt, is reported.
                    if (!reconnecting) {
                        return;
                    }

                    socket.off();
                    // A start task that is still pending means the first connection never
                    // succeeded. That task fails instead, and the error listener is not called.
                    boolean startingPhase = startSource != null && !startSource.getTask().isComplete();

                    MediaException exception;
                    if (objects != null && objects.length > 0 && objects[0] instanceof Throwable) {
                        exception =
                                new MediaException.SocketConnectionException(
                                        (Throwable) objects[0]);
                    } else {
                        exception = new MediaException.SocketConnectionException();
                    }

                    // The start task is failed after reset(), so a caller reacting to the failure
                    // already sees STATE_IDLE.
                    if (startingPhase) {
                        reset();
                        startSource.setException(exception);
                        startSource = null;
                    } else {
                        notifyError(exception);
                    }
                }
            }
        });

        socket.on("reconnect_attempt", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                synchronized (lock) {
                    // The attempt number arrives as the first event argument. It is compared with
                    // 5 to match reconnectionAttempts, so the reported error is the final one.
                    reconnecting = objects != null
                            && objects.length > 0
                            && objects[0] instanceof Integer
                            && ((int) objects[0]) >= 5;
                }
            }
        });
    }

    private void notifyError(final Exception e) {
        // Without a listener the error is dropped and the state is left as it is.
        if (listener == null) return;

        reset();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read again on the main thread, where onError is delivered.
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    private void bindDataListeners(final Socket socket) {
        // One stats holder consumes both the data and the stat events.
        socket.on("data", statsHolder);
        socket.on("stat", statsHolder);
    }

    /**
     * Create a {@code LiveEventListener} object.
     *
     * @param identity the identity used for the requests; guest is used when it's null.
     * @param listener the listener for receiving callbacks from the liveEvent.
     * @return a Task to be resolved. The Task will be successfully completed when the credential
     * is validated. The actual return object should be used to get information of the
     * PRIVOBEX live event.
     */
    public static Task<LiveEventListener> initWithLiveId(final @Nullable Identity identity,
                                                         final @Nullable EventListener listener) {
        return Credential.validate().continueWith(new LiveEventListenerFactory(identity, listener));
    }

    /**
     * For getting the broadcast start time in milliseconds of the live event.
     */
    public LiveData<Long> getBroadcastStartTimeInMS() {
        return statsHolder.getBroadcastStartTimeInMS();
    }

    /**
     * For getting the broadcast state of the live event.
     *
     * @return return one of the constants defined below: <br>
     * {@link #BROADCAST_STATE_UNKNOWN}: Broadcast state is unknown.<br>
     * {@link #BROADCAST_STATE_STARTED}: Broadcast has started.<br>
     * {@link #BROADCAST_STATE_STOPPED}: Broadcast has stopped.<br>
     * {@link #BROADCAST_STATE_WAITING_FOR_STREAM}: Broadcast is waiting for stream.<br>
     * {@link #BROADCAST_STATE_ENDED}: Broadcast is ended.
     */
    public LiveData<Integer> getBroadcastStateV2() {
        return statsHolder.getBroadcastStateV2();
    }

    /**
     * For getting the ccu of the live event.
     */
    public LiveData<Integer> getCCU() {
        return statsHolder.getCCU();
    }

    /**
     * For getting the hitcount of the live event.
     */
    public LiveData<Integer> getHitCount() {
        return statsHolder.getHitCount();
    }

    /**
     * Returns the live event id of the instance.
     */
    public String getLiveId() {
        return liveId;
    }

    /**
     * <p>Returns the state of the instance. Can be only one of the listed below.</p>
     * <p>{@link #STATE_IDLE}: ready for calling {@link #start(String)}.</p>
     * <p>{@link #STATE_STARTING}: socket connection is starting.</p>
     * <p>{@link #STATE_STARTED}: socket connection has started.</p>
     */
    public int getState() {
        return state;
    }

    /**
     * Start observing the live information of the specific live id.
     *
     * @param liveId the live event id which you want to track.
     * @return a Task to be resolved. The Task will be successfully completed when the connection
     * of the socket is established.
     */
    public Task<Void> start(final String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            return Tasks.forException(new MediaException.InvalidLiveIdException(
                    "Live event id couldn't be null or empty string"));
        }

        synchronized (lock) {
            // Only an IDLE instance may start. Checking and setting the state under the lock lets
            // just one of several concurrent start calls proceed.
            if (state != STATE_IDLE) {
                return Tasks.forException(new MediaException.RequestRejectedException(
                        "Please call stop method before calling start method."));
            }

            state = STATE_STARTING;
        }

        return fetchLiveDetail(liveId).continueWithTask(new Continuation<CmsServiceEndPoint.LiveVideo, Task<Void>>() {
            @Override
            public Task<Void> then(@NonNull Task<CmsServiceEndPoint.LiveVideo> task) throws Exception {
                if (task.isSuccessful()) {
                    return applyDetail(task.getResult());
                } else if (task.getException() != null) {
                    // A failed fetch returns the state to IDLE before the error reaches the
                    // caller, so start can be called again.
                    reset();
                    throw task.getException();
                }
                return null;
            }
        });
    }

    /**
     * Stop observing or fetching the information of the live event. This method is no-op if it's
     * already stopped or it's not been initialized yet.
     */
    public void stop() {
        synchronized (lock) {
            // Cancelling the calls first makes any in-flight detail fetch fail as cancelled.
            callManager.cancelAllCalls();

            if (socket != null) {
                // Listeners are removed before disconnecting so the disconnect raises no
                // connect_error or reconnect handling.
                socket.off();
                socket.disconnect();
                socket = null;
            }

            if (lifecycleOwner != null) {
                lifecycleOwner.markState(Lifecycle.State.DESTROYED);
                lifecycleOwner = null;
            }

            reset();

            // trySetException is used because the start task may already have completed elsewhere.
            if (startSource != null) {
                startSource.trySetException(new MediaException.CancelledException());
                startSource = null;
            }
        }
    }

    /**
     * Starts observing with an already fetched live event detail.
     */
    Task<Void> startWithDetail(CmsServiceEndPoint.LiveVideo detail) {
        synchronized (lock) {
            if (state != STATE_IDLE) {
                return Tasks.forException(new MediaException.RequestRejectedException(
                        "Please call stop method before calling start method."));
            } else {
                state = STATE_STARTING;
            }
        }

        return applyDetail(detail);
    }

    LiveEventListener(final CmsServiceEndPoint endPoint, final EventListener listener) {
        this.endPoint = endPoint;
        this.listener = listener;
        // Error callbacks are always posted to the main looper.
        handler = new Handler(Looper.getMainLooper());
        statsHolder = new LiveStatsHolder();
    }

    private static class LiveEventListenerFactory
            implements Continuation<Void, LiveEventListener> {
        private Identity identity;
        private EventListener listener;

        private LiveEventListenerFactory(@Nullable final Identity identity,
                                         @Nullable final EventListener listener) {
            this.identity = identity;
            this.listener = listener;
        }

        @Override
        public LiveEventListener then(@NonNull Task<Void> task) throws Exception {
            // The endpoint is built only after the credential check succeeds. A null identity
            // falls back to Identity.GUEST.
            if (task.isSuccessful()) {

                CmsServiceEndPoint endPoint = io.privobex.android.sdk.authentication.internal.Utils
                        .createMemberRetrofit(
                                "app.privobex.net",
                                "app.privobex.net",
                                identity != null ? identity : Identity.GUEST,
                                new Interceptor[] {
                                        new Interceptor() {
                                            @Override
                                            public okhttp3.Response intercept(
                                                    @NonNull Chain chain) throws IOException {
                                                // Every CMS request carries the credential key in
                                                // the X-App-Token header.
                                                return chain.proceed(chain.request().newBuilder()
                                                        .addHeader("X-App-Token",
                                                                Credential.getKey())
                                                        .build());
                                            }
                                        }
                                })
                        .create(CmsServiceEndPoint.class);

                return new LiveEventListener(endPoint, listener);
            } else if (task.getException() != null) {
                // A failed validation is rethrown, so the returned task fails with the same
                // exception.
                throw task.getException();
            }
            // A task that ended without an exception produces a null listener.
            return null;
        }
    }
}
