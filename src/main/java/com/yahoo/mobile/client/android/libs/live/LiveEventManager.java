/*
 * Process-wide singleton that drives one live broadcast through a numeric state. startLiveEvent
 * gets a stream manager (state 0), then createLiveEvent requests an event (state 1). The listener
 * classes set the later states on the same public fields: 2 when prepared, 3 when started and 4
 * when stopped. After a stop, cleanLiveEvent asks the stream manager to clean the event, and
 * onLiveEventCleaned sets 5 and releases, which returns state to -1.
 */
package com.yahoo.mobile.client.android.libs.live;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.yahoo.mobile.client.android.ecauction.filters.GrayImageFilter;

import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.streaming.CameraController;
import io.privobex.android.sdk.streaming.LiveEventConfig;
import io.privobex.android.sdk.streaming.StreamConfig;
import io.privobex.android.sdk.streaming.StreamManager;
import io.privobex.android.sdk.streaming.error.StreamException;
import io.privobex.android.sdk.streaming.interfaces.EventListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LiveEventManager {

    static final String TAG = LiveEventManager.class.getSimpleName();

    public enum ViewerRole {
        HOST,
        BUYER
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LIVE_EVENT_MANAGER_STATE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LIVE_EVENT_ERROR {
    }

    /**
     * onExistingLiveEvent is called instead of onLiveEventCreated when the live count limit hands
     * back an existing event id.
     */
    public interface LiveEventManagerListener {
        void onLiveEventCreated(String liveEventID);

        void onExistingLiveEvent();

        void onPrepared();

        void onLiveStarted();

        void onLiveStopped();
    }

    // set when the live count limit was hit and an existing live event is reused.
    boolean limitReached = false;
    // current state: -1 released, 0 stream initialized, 1 live event created, 2 prepared,
    // 3 live started, 4 live stopped, 5 live event cleaned.
    public int state;
    // singleton.
    private volatile static LiveEventManager instance = null;
    // for callback
    public LiveEventManager.LiveEventManagerListener listener;
    // live event id
    public String liveEventId;
    // stream manager
    public StreamManager streamManager;
    // camera controller
    public CameraController cameraController;

    /**
     * Registered on each stream manager that startLiveEvent creates; errors reported through it
     * never change state.
     */
    private final EventListener streamEventListener = new EventListener() {
        @Override
        public void onError(Exception e, String message) {
            // stream errors are ignored
        }
    };

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see only a
     * fully constructed instance.
     */
    public static LiveEventManager getInstance() {

        if (instance == null) {
            synchronized (LiveEventManager.class) {
                if (instance == null) {
                    instance = new LiveEventManager();
                }
            }
        }
        return instance;
    }

    private LiveEventManager() {
    }

    /**
     * An existing stream manager is reused with state reset to 0; otherwise the SDK is first
     * initialized with the identity. If initialization fails, the empty handler leaves state and
     * fields untouched.
     */
    public final void startLiveEvent(Identity identity, final String title, final String synopsis) {
        // already initialized, update state.
        if (streamManager != null) {
            state = 0;
            createLiveEvent(title, synopsis);
        } else {
            // try to initialize privobex streaming sdk.
            StreamManager.initialize(identity).addOnSuccessListener(new OnSuccessListener<StreamManager>() {
                @Override
                public void onSuccess(StreamManager result) {
                    streamManager = result;
                    streamManager.addEventListener(streamEventListener);
                    state = 0;
                    createLiveEvent(title, synopsis);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }

    private void createLiveEvent(final String title, final String synopsis) {
        // create live event.
        final StreamManager manager = streamManager;
        // Proceeds only in state 0, which both paths of startLiveEvent set just before calling
        // here.
        if (manager != null && state == 0) {
            LiveEventConfig config = new LiveEventConfig.Builder().title(title).synopsis(synopsis).build();
            manager.createLiveEvent(config).addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String result) {
                    liveEventId = result;
                    state = 1;
                    if (listener != null) {
                        listener.onLiveEventCreated(liveEventId);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A live count limit failure is treated as getting an existing event: the id
                    // comes from the exception, state becomes 1, and limitReached makes
                    // onLiveEventCleaned keep the manager. Any other failure leaves state at 0
                    // with no callback.
                    if (e instanceof StreamException.LiveCountLimitException) {
                        state = 1;
                        limitReached = true;
                        StreamException.LiveCountLimitException exception = (StreamException.LiveCountLimitException)e;
                        liveEventId = exception.getLiveId();
                        if (listener != null) {
                            listener.onExistingLiveEvent();
                        }
                    }
                }
            });
        }
    }

    /**
     * The StreamManager reference is cleared after destroy, so a later startLiveEvent initializes
     * a new instance.
     */
    final void release() {
        // clean
        if (streamManager != null) {
            streamManager.destroy();
            streamManager = null;
        }

        if (cameraController != null) {
            cameraController = null;
        }

        // Clearing the listener means later callbacks reach nobody until a caller sets a new one;
        // state -1 also fails the check in cleanLiveEvent.
        listener = null;
        state = -1;
    }

    final void cleanLiveEvent() {
        // Runs only with a known event id, a stream manager and state 1 or later; otherwise it
        // does nothing, so for example state stays 4 after a stop.
        if (!TextUtils.isEmpty(liveEventId) && streamManager != null && state > 0) {
            streamManager.cleanLiveEvent(liveEventId).addOnSuccessListener(new LiveCleanSuccessListener(this))
                    .addOnFailureListener(new LiveCleanFailureListener(this));
        }
    }

    final void onLiveEventCleaned() {
        // For a normal event, state is 5 only while onLiveStopped runs, because release then sets
        // -1. For a reused event, only the id and flag are reset, and state and the stream manager
        // stay.
        if (!limitReached) {
            state = 5;
            liveEventId = null;
            limitReached = false;

            if (listener != null) {
                listener.onLiveStopped();
            }

            // clean state.
            release();
        } else {
            liveEventId = null;
            limitReached = false;
        }
    }

    /**
     * Needs a non-null streamManager; false clears the filter by passing null.
     */
    public final void setGrayFilterEnabled(boolean enabled) {
        if (enabled) {
            streamManager.setFilter(new GrayImageFilter());
        } else {
            streamManager.setFilter(null);
        }
    }

    /**
     * Builds a new config on each call, using camera 0 with fitAllCamera on.
     */
    public static StreamConfig createStreamConfig() {
        return new StreamConfig.Builder()
            .camera(0)
            .fitAllCamera(true)
            .build();
    }
}
