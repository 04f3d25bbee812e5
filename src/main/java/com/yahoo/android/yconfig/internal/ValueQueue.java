package com.yahoo.android.yconfig.internal;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * ValueQueue holds various versions of one particular Property. 1. Holds an
 * experiment value and one fall-back value (mFeatureValue) 2. Returns the
 * appropriate value based on datetime of a given property value in the priority
 * queue
 */
public class ValueQueue {
    @SerializedName("mQueue")
    private PriorityBlockingQueue<PropertyValue> queue;
    @SerializedName("mExpValue")
    protected Object mExpValue;
    @SerializedName("mFeatureValue")
    protected Object mFeatureValue;
    /**
     * This is only the starting capacity, because the queue grows as values are offered.
     */
    protected static int INITIAL_QUEUE_SIZE = 3;

    /**
     * Lists the entries in start-date order from a copy, so the queue keeps them for
     * getCurrentValue.
     */
    protected String debugInfo() {
        StringBuilder debugInfo = new StringBuilder();

        if (mExpValue != null) {
            debugInfo.append("exp value" + mExpValue + "\n");
        }

        if (mFeatureValue != null) {
            debugInfo.append("feature value" + mFeatureValue + "\n");
        }

        if (queue != null) {
            PriorityBlockingQueue<PropertyValue> entries = new PriorityBlockingQueue<PropertyValue>(queue);
            int counter = 0;
            while (!entries.isEmpty()) {
                PropertyValue pv = entries.poll();
                debugInfo.append("entry " + counter + "\n");
                debugInfo.append(pv.debugInfo() + "\n");
                counter++;
            }

        }

        return debugInfo.toString();
    }

    /**
     * Retrieves the value that is valid at the current datetime; returns the
     * fall-back value if no queued version is valid
     *
     * @return most relevant value
     */
    public Object getCurrentValue() {
        return getCurrentValue(System.currentTimeMillis());
    }

    /**
     * Inserts a value into priority queue sorted by specific datetimes of each
     * value.
     *
     * @param newValue value to insert
     */
    public void insertValue(PropertyValue newValue) {
        // If there is an experiment value, no more config values are queued.
        // To load new config values for the property, mExpValue must be reset as well
        if (mExpValue != null) {
            // Values offered while an experiment value is set are dropped, not stored for later.
            return;
        }
        if (newValue != null) {
            if (queue == null) {
                queue = new PriorityBlockingQueue<PropertyValue>(INITIAL_QUEUE_SIZE,
                        valueComparator);
            }
            // The comparator keeps the earliest start date at the head, which getCurrentValue
            // relies on.
            queue.offer(newValue); // returns true or false!
        }

    }

    /**
     * Internal helper method to check current queue for a currently valid value
     * based on given datetime. Defaults to return the fall-back value when the
     * values specified in queue are not valid yet (i.e. future values)
     *
     * @param currentTime time for which a value is requested, in milliseconds from January 1st, 1970.
     * @return value of a property based on a given datetime
     */
    protected Object getCurrentValue(long currentTime) {
        // The order of precedence is the experiment value, then a queued value valid at
        // currentTime, then the feature value, then null.
        Object expValue = mExpValue;
        if (expValue != null) {
            return expValue;
        }

        if (queue != null) {
            while (!queue.isEmpty()) {
                // Only look at the head of the queue without removing it;
                // it is removed below once its time has expired
                PropertyValue value = queue.peek();
                // The start is inclusive and the end exclusive. With start 1000 and end 2000, time
                // 1000 matches and 2000 does not.
                if (value.getStartDate() <= currentTime && currentTime < value.getEndDate()) {
                    return value.getValue();
                }

                // if the current time is before the start date,
                // we want to break out and use the fallback value
                // if there is one.
                if (currentTime < value.getStartDate()) {
                    // Every later entry starts no earlier than the head, so none can be valid yet.
                    break;
                }

                // We've found an entry in the queue with expired time; let's discard
                queue.poll();
            }

        }

        Object featureValue = mFeatureValue;
        if (featureValue != null) {
            return featureValue;
        }

        return null;
    }

    public Object getExpValue() {
        return mExpValue;
    }

    public Object getFeatureValue() {
        return mFeatureValue;
    }

    protected PriorityBlockingQueue<PropertyValue> getInternalQueue() {
        return queue;
    }

    public void setExpValue(Object expValue) {
        this.mExpValue = expValue;
    }

    public void setFeatureValue(Object featureValue) {
        this.mFeatureValue = featureValue;
    }

    // Orders property values by start date, then by end date
    static Comparator<PropertyValue> valueComparator = new Comparator<PropertyValue>() {
        @Override
        public int compare(PropertyValue arg0, PropertyValue arg1) {
            if (arg0.getStartDate() < arg1.getStartDate()) {
                return -1;
            } else if (arg0.getStartDate() > arg1.getStartDate()) {
                return 1;
            } else {
                if (arg0.getEndDate() < arg1.getEndDate()) {
                    return -1;
                } else if (arg0.getEndDate() > arg1.getEndDate()) {
                    return 1;
                }
            }

            return 0;
        }

    };
}
