/*
 * Carries one activity or memory-trim state as a timestamped snapshot that providers publish to
 * their observers.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * The last life cycle change of the app's activities or memory.
 */
public class LifeCycleData extends DataCapsuleBase {

    /**
     * LocationDataProvider acts only on ACTIVITY_RESUMED, where it may read a fresh location.
     */
    public enum ActivityState {
        ACTIVITY_CREATED, ACTIVITY_STARTED, ACTIVITY_RESUMED, ACTIVITY_PAUSED, ACTIVITY_STOPPED,
        ACTIVITY_DESTROYED,
        TRIM_MEMORY_RUNNING_MODERATE, TRIM_MEMORY_RUNNING_LOW, TRIM_MEMORY_RUNNING_CRITICAL,
        TRIM_MEMORY_UI_HIDDEN, TRIM_MEMORY_BACKGROUND, TRIM_MEMORY_MODERATE, TRIM_MEMORY_COMPLETE,
        UNKNOWN
    }

    public final ActivityState mState;

    public LifeCycleData(ActivityState state) {
        mState = state;
    }
}
