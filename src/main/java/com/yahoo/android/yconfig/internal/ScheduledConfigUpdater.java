/*
 * Keeps a latest configuration snapshot in step with a list of checkpoint times. applyNewSchedule
 * stores the property value queues and the checkpoints, then calls the completion callback. The
 * callback picks the earliest future checkpoint and schedules a timer task for it. That task
 * rebuilds the latest snapshot through updateLatestSnapshot and calls the callback again, so the
 * checkpoints fire one after another. Shared fields are read and written under mLock, and results
 * go into the shared SnapShots object, which also receives the original snapshot from
 * prepareOriginalSnapshot.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Updates the latest config snapshot according to a schedule of checkpoints. At each checkpoint
 * the current values of the stored ValueQueues are taken into a new latest snapshot, which can
 * also be built on demand by calling getCurrentSnapshot().
 */
public class ScheduledConfigUpdater {
    /**
     * Callbacks of the scheduled update tasks.
     */
    public interface Callback {
        interface CompletionCallback {
            void onTaskFinished();
        }
    }

    /**
     * Replaced rather than reused on each new schedule, because a cancelled Timer cannot schedule
     * further tasks.
     */
    private Timer timer;
    /**
     * Checkpoint times in seconds since the epoch; the priority queue hands them out earliest
     * first, and each one is removed once polled.
     */
    protected PriorityBlockingQueue<Long> mCheckpoints;
    protected HashMap<PropertyKey, ValueQueue> mPropertyValues;
    protected String mLatestSnapshotLogString;
    protected HashMap<String, String> mLatestSnapshotExpMetaInfo;
    protected Object mLock;
    /**
     * Set once a schedule has been applied; after that, calls that pass keepExistingData return
     * without changing anything.
     */
    protected volatile boolean mScheduleSet;
    protected SnapShots mSnapShots;
    protected Callback.CompletionCallback mCallback;

    public ScheduledConfigUpdater(SnapShots snapShots) {
        mLatestSnapshotExpMetaInfo = new HashMap<String, String>();
        mPropertyValues = new HashMap<PropertyKey, ValueQueue>();
        mCheckpoints = new PriorityBlockingQueue<Long>(); // empty schedule
        timer = new Timer();
        mLock = new Object();
        mScheduleSet = false;
        mSnapShots = snapShots;
        // Self-rescheduling step: each run arms at most one timer task for the next future
        // checkpoint, and that task calls this callback again when it finishes.
        mCallback = new Callback.CompletionCallback() {
            @Override
            public void onTaskFinished() {
                long mSecondsUntilNextExecution;
                synchronized (mLock) {
                    if (!mCheckpoints.isEmpty()) {
                        mSecondsUntilNextExecution = -1;
                        // Polls and drops checkpoints that are already past until one lies ahead;
                        // for example, checkpoint 500 s with the clock at 400,000 ms gives a delay
                        // of 100,000 ms. If every checkpoint has passed, the queue ends empty and
                        // nothing is scheduled, which ends the chain.
                        while (mCheckpoints.size() > 0) {
                            // unit = milliseconds
                            mSecondsUntilNextExecution = mCheckpoints.poll() * 1000
                                    - System.currentTimeMillis();
                            if (mSecondsUntilNextExecution > 0) {
                                break;
                            }
                        }
                        if (mSecondsUntilNextExecution > 0) {
                            // The task runs on the timer thread: it rebuilds the latest snapshot
                            // and then re-enters the callback to arm the following checkpoint.
                            timer.schedule(new TimerTask() {
                                               @Override
                                               public void run() {
                                                   updateLatestSnapshot();
                                                   mCallback.onTaskFinished();
                                               }
                                           },
                                    mSecondsUntilNextExecution);
                        }
                    }
                }
            }
        };
    }

    public void applyNewSchedule(HashMap<PropertyKey, ValueQueue> propertyValues,
                                 HashMap<String, String> expMetaInfo,
                                 List<Long> scheduledDateList,
                                 String sLogString,
                                 boolean keepExistingData) {
        // A null map leaves the current schedule, values and snapshot untouched.
        if (propertyValues == null) {
            return;
        }
        synchronized (mLock) {
            // Keep the existing schedule when asked to and one is already set
            if (keepExistingData && mScheduleSet)
                return;
            // Cancel the old schedule
            mCheckpoints.clear();
            // Discards any pending checkpoint task from the previous schedule before the new
            // checkpoints are armed.
            timer.cancel();
            timer = new Timer();
            // Apply new schedule
            if (scheduledDateList != null)
                mCheckpoints.addAll(scheduledDateList);

            // replace the current property values
            this.mPropertyValues = propertyValues;

            // Only a full replace refreshes the meta info, the log string and the latest snapshot
            // right away; a null meta info or log string keeps the previous one. With
            // keepExistingData on a first schedule, the latest snapshot is not rebuilt until the
            // first future checkpoint fires.
            if (!keepExistingData) {
                if (expMetaInfo != null) mLatestSnapshotExpMetaInfo = expMetaInfo;
                if (sLogString != null) mLatestSnapshotLogString = sLogString;
                // Java locks are reentrant, so this call can reach getCurrentSnapshot, which takes
                // mLock again while it is held here.
                updateLatestSnapshot();
            }
            
            // Starts the checkpoint chain for the new schedule.
            mCallback.onTaskFinished();
            // Mark the schedule as set
            mScheduleSet = true;
        }
    }

    /**
     * Reads each queue's value for the current time under mLock, so it never sees a map that
     * applyNewSchedule is halfway through replacing; getCurrentValue may also discard expired
     * queue entries. Entries with a null key are skipped, while null values are kept.
     */
    public ExperimentsDataStore getCurrentSnapshot(HashMap<String, String> experimentsMetaInfo,
                                                   final String sLogString) {

        HashMap<PropertyKey, Object> properties = new HashMap<PropertyKey, Object>();
        synchronized (mLock) {
            for (Map.Entry<PropertyKey, ValueQueue> entry : mPropertyValues.entrySet()) {
                PropertyKey key = entry.getKey();
                ValueQueue value = entry.getValue();
                Object result = value.getCurrentValue();
                if (key != null) {
                    properties.put(key, result);
                }
            }
            ExperimentsDataStore snapshot = new ExperimentsDataStore(properties, experimentsMetaInfo, sLogString);

            return snapshot;
        }
    }

    /**
     * Builds the original snapshot from the current values of the given property values.
     */
    public void prepareOriginalSnapshot(HashMap<PropertyKey, ValueQueue> propertyValues,
                                        HashMap<String, String> experimentsMetaInfo,
                                        final String sLogString) {

        HashMap<PropertyKey, Object> properties = new HashMap<PropertyKey, Object>();
        // Works on the given map rather than the stored one and does so outside mLock; a null map
        // yields a snapshot with no properties. Only the write to SnapShots is locked.
        if (propertyValues != null) {
            for (Map.Entry<PropertyKey, ValueQueue> entry : propertyValues.entrySet()) {
                PropertyKey key = entry.getKey();
                ValueQueue value = entry.getValue();
                Object result = value.getCurrentValue();
                if (key != null) {
                    properties.put(key, result);
                }
            }
        }

        synchronized (mLock) {
            mSnapShots.setOriginalSnapshot(new ExperimentsDataStore(properties, experimentsMetaInfo, sLogString));
        }
    }

    /**
     * Runs on the timer thread, and also on the caller's thread with mLock held when called from
     * applyNewSchedule. After storing the new latest snapshot, it notifies the internal
     * ConfigManagerImpl instance if one exists.
     */
    public void updateLatestSnapshot() {
        mSnapShots.setLatestSnapshot(getCurrentSnapshot(mLatestSnapshotExpMetaInfo, mLatestSnapshotLogString));
        if (ConfigManagerImpl.getInternalInstance() != null) {
            ConfigManagerImpl.getInternalInstance().handleLatestSnapshotRefreshed();
        }
    }
}
