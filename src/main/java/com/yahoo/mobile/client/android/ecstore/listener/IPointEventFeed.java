/*
 * Data for a store point-event feed item: store details, event rule, title, duration and a
 * raise-money flag.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

public interface IPointEventFeed {
    String getStoreIconUrl();

    int getEventRule();

    String getStoreName();

    String getStoreAvgRating();

    boolean isRaiseMoneyEvent();

    String getEventTitle();

    String getEventDuration();

    String getRelativeUpdateTime(long currentTime);
}
