package com.dratemex.mobile.client.android.uplynk.model;

import java.util.Comparator;

/**
 * Provides a method to get the time of a timed event
 */
public interface AdEventTrigger {
    /**
     * Triggers are ordered by this value through COMPARATOR; equal times compare as 0.
     */
    int getEventTimeMillis();


    /**
     * Provides a comparator that orders triggers by event time
     */
    Comparator<AdEventTrigger> COMPARATOR = new Comparator<AdEventTrigger>() {
        // Compares with explicit branches rather than subtraction, so large or negative event
        // times cannot overflow into the wrong sign.
        @Override
        public int compare(AdEventTrigger o1, AdEventTrigger o2) {
            if (o1.getEventTimeMillis() < o2.getEventTimeMillis()) {
                return -1;
            } else if (o1.getEventTimeMillis() > o2.getEventTimeMillis()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

}
