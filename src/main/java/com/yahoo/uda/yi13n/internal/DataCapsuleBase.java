package com.yahoo.uda.yi13n.internal;

/**
 * Base of the data a provider publishes; each snapshot records when it was taken.
 */
public abstract class DataCapsuleBase {
    public final long mTimestamp = System.currentTimeMillis();
}
