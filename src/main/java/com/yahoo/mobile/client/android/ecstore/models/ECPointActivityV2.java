/*
 * Holds one point activity with string times, link, sub-type and title, all nullable, plus a
 * primitive integer rule.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.jetbrains.annotations.Nullable;

public final class ECPointActivityV2 {
    /**
     * The start and end times are kept as raw strings, so any parsing or comparison is left to
     * callers.
     */
    @Nullable
    private String activityEndTime;

    @Nullable
    private String activityId;

    @Nullable
    private String activityStartTime;

    @Nullable
    private String link;

    /**
     * Unlike the other fields this is a primitive, so an absent value reads as 0 rather than null.
     */
    private int rule;

    @Nullable
    private String subType;

    @Nullable
    private String title;

    @Nullable
    public final String getActivityEndTime() {
        return activityEndTime;
    }

    @Nullable
    public final String getActivityId() {
        return activityId;
    }

    @Nullable
    public final String getActivityStartTime() {
        return activityStartTime;
    }

    @Nullable
    public final String getLink() {
        return link;
    }

    /**
     * This never returns null, and 0 can mean either a real zero or a missing value.
     */
    public final int getRule() {
        return rule;
    }

    @Nullable
    public final String getSubType() {
        return subType;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }
}
