/*
 * Keeps stanzas that are waiting for a reply, keyed by stanza ID, and resends them on a timer
 * until they are answered or their wait window ends. addJob stores a job in the map and its ID in
 * a send-ordered list, changing both while holding the map's monitor, and starts a three-second
 * interval if none is running. Each tick runs resendJobs, which reconnects and then walks the IDs
 * in order: expired jobs fail with NO_RESPONSE and the rest are resent, and a reply removes the
 * job and reaches its listener. Streaming jobs from startStramingPacket sit only in the map, where
 * PacketReceiver looks them up to route responses.
 */
package com.syvatix.sdk.im.packet;

import com.syvatix.sdk.im.LTIMManager;
import com.syvatix.sdk.im.StreamingComplete;
import com.syvatix.sdk.listener.LTCallbackObserverListener;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.utils.LTLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.packet.Stanza;

public class LTPacketResender {

    private static final String TAG = "LTPacketResender";
    /**
     * Jobs keyed by stanza ID. Reads take no lock, but inserts and removals that must stay in step
     * with the ordered list synchronize on this map.
     */
    private final ConcurrentHashMap<String, SendPacketJob> sendingPacketJobMap = new ConcurrentHashMap<>();
    /**
     * Stanza IDs in the order their jobs were added. Because this is a plain ArrayList, every
     * access to it synchronizes on sendingPacketJobMap.
     */
    private final List<String> orderedSendtimeToTransID = new ArrayList<>();
    private LTIMManager imManager;

    /**
     * Makes resendJobs non-reentrant: a tick that finds the lock held skips its run instead of
     * waiting.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Interval subscription that drives resendJobs, or null when no timer is running. It is
     * created in addJob and disposed once the ordered list empties, always while holding the map's
     * monitor.
     */
    private Disposable disposableTimerInterval;

    public LTPacketResender(LTIMManager imManager) {
        this.imManager = imManager;
    }

    public void addJob(Stanza stanza, LTCallbackResultListener<?> listener, long timeout, long maxWaitSeconds) {
        //保護==>當maxWaitSeconds == 0時，代表不需要記錄，直接回傳即可。
        if (maxWaitSeconds <= 0) {
            return;
        }
        SendPacketJob job = this.sendingPacketJobMap.get(stanza.getStanzaId());
        // If a job for this ID already exists, the call does nothing and the earlier job keeps its
        // listener and send time.
        if (job == null) {
            long sendtime = System.currentTimeMillis();
            synchronized (this.sendingPacketJobMap) {
                // putIfAbsent re-checks inside the lock, so two racing calls for the same ID add
                // only one job and one list entry.
                if (this.sendingPacketJobMap.putIfAbsent(stanza.getStanzaId(), new SendPacketJob(stanza, listener, sendtime, timeout, maxWaitSeconds)) == null) {
                    this.orderedSendtimeToTransID.add(stanza.getStanzaId());
                }

                // The first job starts a timer that first fires after 3 s and then every 3 s after
                // that; later jobs reuse the same timer.
                if (disposableTimerInterval == null) {
                    disposableTimerInterval = Observable.interval(3, TimeUnit.SECONDS)
                            .observeOn(Schedulers.newThread())
                            .subscribe(
                                    tick -> resendJobs()
                            );
                }
            }
        }
    }

    public void checkToRemoveSendindPacketJob(String PacketID) {

        SendPacketJob job = this.sendingPacketJobMap.get(PacketID);
        if (job != null) {
            // A job is dropped only once its window has passed. With maxWaitSeconds 10 and a send
            // time 12000 ms ago, 10000 < 12000, so the job is removed; at 8000 ms it stays. A zero
            // window removes the job at once. This path does not stop the timer.
            if (job.getMaxWaitSeconds() == 0 || job.getMaxWaitSeconds() * 1000 < System.currentTimeMillis() - job.getSendtime()) {
                synchronized (this.sendingPacketJobMap) {
                    this.sendingPacketJobMap.remove(PacketID);
                    this.orderedSendtimeToTransID.remove(PacketID);
                }
            }
        }
    }

    /**
     * Used by PacketReceiver to find a pending streaming job; the ID must match exactly.
     */
    SendPacketJob getJob(String transID) {
        return this.sendingPacketJobMap.get(transID);
    }

    /**
     * Returns false while the job still has time left, so the caller keeps it for a resend.
     * Returns true, after removing the job, when the window has passed or is zero or less; also
     * returns true when no job exists.
     */
    public boolean packetSendFail(Stanza stanza) {

        String PacketID = stanza.getStanzaId();
        SendPacketJob job = this.sendingPacketJobMap.get(PacketID);
        if (job != null) {

            if (job.getMaxWaitSeconds() > 0 && System.currentTimeMillis() - job.getSendtime() < job.getMaxWaitSeconds() * 1000) {
                return false;
            } else {
                removeJob(PacketID);
            }
        }
        return true;
    }

    public void removeJob(String PacketID) {

        SendPacketJob job = this.sendingPacketJobMap.get(PacketID);
        // Jobs that carry a streaming response are left in the map; only plain resend jobs are
        // removed here.
        if (job != null && job.getStreamingResponsePacket() == null) {
            synchronized (this.sendingPacketJobMap) {
                this.sendingPacketJobMap.remove(PacketID);
                this.orderedSendtimeToTransID.remove(PacketID);
                // Once the last ordered ID is gone the timer stops, so an idle resender does no
                // work; the next addJob restarts it.
                if (this.orderedSendtimeToTransID.size() == 0) {
                    if (this.disposableTimerInterval != null) {
                        this.disposableTimerInterval.dispose();
                        this.disposableTimerInterval = null;
                    }
                }
            }
        }
    }

    public void resendJobs() {
        // Overlapping ticks return at once rather than queue behind a slow reconnect.
        if (!this.lock.tryLock()) {
            return;
        }
        try {
            if (imManager == null || imManager.getConnectionManager().getConnection() == null) {
                // Caught and logged below, so the timer keeps ticking and retries on the next
                // interval.
                throw new Exception("resendJobs: imManager/connectionManager/connection is null");
            }

            LTLog.d(TAG, "resendJobs:" + imManager.getConnectionManager().getUserID());

            // The subscription runs on the manager's executor, so the lock covers only starting
            // the connection, not the resend pass in onNext. Each emitted LTErrorInfo triggers one
            // pass over the pending jobs.
            imManager.getConnectionManager().startConnection(null)
                    .subscribeOn(Schedulers.from(imManager.getThreadExecutor()))
                    .subscribe(new Observer<LTErrorInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(LTErrorInfo errorInfo) {
                            LTLog.d(TAG, "resendJobs LTErrorInfo:" + errorInfo.toString());
                            List<String> transIDs;
                            synchronized (sendingPacketJobMap) {
                                // With no pending IDs the timer is stopped here as well. Copying
                                // the list lets the loop run without the lock while removeJob
                                // changes the original.
                                if (orderedSendtimeToTransID.size() == 0) {
                                    if (disposableTimerInterval != null) {
                                        disposableTimerInterval.dispose();
                                        disposableTimerInterval = null;
                                    }
                                    transIDs = new ArrayList<>();
                                } else {
                                    transIDs = new ArrayList<>(orderedSendtimeToTransID);
                                }
                            }
                            for (String transID : transIDs) {

                                SendPacketJob job = sendingPacketJobMap.get(transID);
                                // An ID can vanish between the copy and this lookup, for example
                                // when an earlier resend was answered.
                                if (job == null) {
                                    continue;
                                }
                                // Expiry is checked before the connection result, so jobs still
                                // time out while offline. For example, maxWaitSeconds 30 with
                                // 31000 ms elapsed gives 30000 < 31000, and the job fails with
                                // NO_RESPONSE.
                                if (job.getMaxWaitSeconds() * 1000 < System.currentTimeMillis() - job.getSendtime()) {
                                    removeJob(transID);

                                    if (job.getListener() != null) {
                                        job.getListener().onError(new LTErrorInfo(LTErrorInfo.ErrorCode.NO_RESPONSE, "no response after waiting for " + job.getMaxWaitSeconds() + "seconds"));
                                    }
                                    continue;
                                }
                                // Unexpired jobs are resent only when reconnecting reported OK;
                                // otherwise they wait for the next tick.
                                if (errorInfo.getErrorCode() != LTErrorInfo.ErrorCode.OK) {
                                    continue;
                                }
                                if (imManager == null || imManager.getConnectionManager().getConnection() == null) {
                                    continue;
                                }
                                Stanza stanza = job.getStanza();
                                LTLog.d(TAG, "resend packet, transID:" + stanza.getStanzaId());
                                // The same stanza and ID are sent again, and the filter accepts
                                // replies whose ID starts with that ID. The timeout is converted
                                // from seconds to milliseconds.
                                imManager.getConnectionManager().sendAsync(
                                        stanza,
                                        new PacketTransIDReceiverFilter(stanza.getStanzaId()),
                                        job.getTimeout() * 1000,
                                        new LTCallbackResultListener<Stanza>() {
                                            @Override
                                            public void onResult(Stanza result) {
                                                removeJob(transID);
                                                if (job.getListener() != null) {
                                                    job.getListener().onResult(result);
                                                }
                                            }

                                            @Override
                                            public void onError(LTErrorInfo error) {
                                                // A failed resend is only logged. The job stays and
                                                // is retried on the next tick until its window runs
                                                // out.
                                                LTLog.e(TAG, error.toString());
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            LTLog.e(TAG, e.toString());
        } finally {
            if (this.lock.isHeldByCurrentThread())
                this.lock.unlock();
        }
    }

    /**
     * Registers a streaming job with a null listener under the stanza ID but does not add it to
     * the ordered list, so resendJobs never resends or expires it. If a job already exists for the
     * ID, that job's streaming packet is started and returned instead; this is null for a plain
     * resend job.
     */
    public StreamingResponsePacket startStramingPacket(Stanza stanza, long timeout, long maxWaitSeconds, LTCallbackObserverListener<?> listener, StreamingComplete streamingComplete) {
        SendPacketJob job = this.sendingPacketJobMap.get(stanza.getStanzaId());
        StreamingResponsePacket<?> streamingResponsePacket = null;
        if (job == null) {
            streamingResponsePacket = new StreamingResponsePacket<>(this.imManager, stanza.getStanzaId(), timeout, listener, streamingComplete);
            long sendtime = System.currentTimeMillis();

            synchronized (this.sendingPacketJobMap) {
                // If another job claimed this ID after the check above, the new packet is still
                // started and returned, but it is not stored.
                this.sendingPacketJobMap.putIfAbsent(stanza.getStanzaId(), new SendPacketJob(stanza, null, sendtime, timeout, maxWaitSeconds, streamingResponsePacket));
            }

        } else {
            streamingResponsePacket = job.getStreamingResponsePacket();
        }

        if (streamingResponsePacket != null) {
            streamingResponsePacket.start();
        }
        return streamingResponsePacket;
    }


}
