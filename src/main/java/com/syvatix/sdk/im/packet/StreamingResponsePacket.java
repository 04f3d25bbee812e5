/*
 * Delivers a multi-packet reply to an observer through an RxJava ReplaySubject that fails if the
 * gap between packets runs over the timeout. start must run before onNext, onError or cancel,
 * because it creates the subject and the subscription. onNext pushes a packet and completes the
 * stream once the StreamingComplete check accepts it, and onError fails the stream. The subscriber
 * forwards packets to the callback on a new thread. On error or completion it asks LTIMManager to
 * remove the pending job for transID, and completion also calls cancel.
 */
package com.syvatix.sdk.im.packet;

import com.syvatix.sdk.im.LTIMManager;
import com.syvatix.sdk.im.StreamingComplete;
import com.syvatix.sdk.im.message.LTMessageResponse;
import com.syvatix.sdk.im.queries.LTIQResponse;
import com.syvatix.sdk.listener.LTCallbackObserverListener;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.utils.LTLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.concurrent.TimeUnit;

public class StreamingResponsePacket<T> {

    private final String TAG = "StreamingResponsePacket";
    private LTCallbackObserverListener<T> callback;

    private ReplaySubject<T> replaySubject;
    private LTIMManager imManager;
    private Disposable disposable;
    private long timeoutInSeconds;
    private String transID;
    private StreamingComplete<T> streamingComplete;

    public StreamingResponsePacket(LTIMManager imManager, String transID, long timeoutInSeconds, LTCallbackObserverListener<T> callback, StreamingComplete<T> streamingComplete) {
        this.imManager = imManager;
        this.transID = transID;
        this.timeoutInSeconds = timeoutInSeconds;
        this.callback = callback;
        this.streamingComplete = streamingComplete;
    }

    /**
     * Disposes the subscription only if it is still live, then asks the manager to remove the job.
     * On normal completion this runs from the completion handler, so the removal is requested
     * twice.
     */
    public void cancel() {
        LTLog.i(TAG, "cancel:" + disposable.isDisposed());
        if (!disposable.isDisposed()) {
            LTLog.i(TAG, "dispose");
            disposable.dispose();
        }

        imManager.checkToRemoveSendindPacketJob(transID);
    }

    /**
     * An error ends the stream, and the subscriber's error handler turns it into an LTErrorInfo
     * through getIMException.
     */
    public void onError(LTErrorInfo errorEvent) {
        replaySubject.onError(errorEvent);
    }

    /**
     * The packet is emitted before the completion check, so the final packet still reaches the
     * callback before onComplete.
     */
    public void onNext(T packet) {
        replaySubject.onNext(packet);

        if (streamingComplete.isComplete(packet)) {
            replaySubject.onComplete();
        }
    }

    public void start() {
        // Each call to start creates a new subject, which replaces any subject and subscription
        // from an earlier call.
        replaySubject = ReplaySubject.create();

        // toSerialized orders emissions coming from different threads. With RxJava's timeout, if
        // no packet arrives within timeoutInSeconds of subscribing or of the previous packet, the
        // stream fails with a TimeoutException and the error handler runs.
        disposable = replaySubject
                .toSerialized()
                .timeout(timeoutInSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.newThread())
                .subscribe(
                        (packet) -> {
                            // Only LTIQResponse and LTMessageResponse packets are forwarded, and
                            // other types are dropped silently. Callback exceptions are caught and
                            // logged in the LTIQResponse branch but not in the LTMessageResponse
                            // branch.
                            if (packet instanceof LTIQResponse) {
                                if (callback != null) {
                                    try {
                                        LTIQResponse response = (LTIQResponse) packet;
                                        callback.onNext((T) response);
                                    } catch (Exception e) {
                                        LTLog.e(e.toString());
                                    }
                                }
                            } else if (packet instanceof LTMessageResponse) {
                                if (callback != null) {
                                    LTMessageResponse response = (LTMessageResponse) packet;
                                    callback.onNext((T) response);
                                }
                            }
                        },
                        (error) -> {
                            // The pending job is removed before the callback runs, so it is gone
                            // even if onError throws.
                            imManager.checkToRemoveSendindPacketJob(transID);

                            LTLog.i(TAG, "error:" + error.getMessage());
                            if (callback != null) {
                                try {
                                    callback.onError(LTErrorInfo.getIMException(error));
                                } catch (Exception e) {
                                    LTLog.e(e.toString());
                                }
                            }
                        },
                        () -> {
                            // The job is removed before onComplete is called, so a callback
                            // exception, which is only logged, cannot leave it registered.
                            imManager.checkToRemoveSendindPacketJob(transID);

                            if (callback != null) {
                                try {
                                    callback.onComplete();
                                } catch (Exception e) {
                                    LTLog.e(e.toString());
                                }
                            }

                            // Disposes the finished subscription through cancel, which asks the
                            // manager to remove the job once more.
                            this.cancel();
                        }
                );
    }

    public StreamingComplete<T> getStreamingComplete() {
        return streamingComplete;
    }
}
