/*
 * Holds the state of one check-in seal: an optional check-in date string, an optional cheer text
 * and a flag for whether to animate it. Each field has a plain getter and setter, and
 * hasCheckInTimestamp tells whether a date is present.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters;

import org.jetbrains.annotations.Nullable;

public final class CheckInSeal {

    @Nullable
    public final String getCheckInDate() {
        return checkInDate;
    }

    public final void setCheckInDate(@Nullable String checkInDate) {
        this.checkInDate = checkInDate;
    }

    @Nullable
    public final String getCheer() {
        return cheer;
    }

    public final void setCheer(@Nullable String cheer) {
        this.cheer = cheer;
    }

    public final boolean getNeedAnimate() {
        return needAnimate;
    }

    public final void setNeedAnimate(boolean needAnimate) {
        this.needAnimate = needAnimate;
    }

    @Nullable
    private String checkInDate;

    @Nullable
    private String cheer;
    private boolean needAnimate;

    /**
     * Returns true only when checkInDate is non-null and has at least one character, so a null or
     * zero-length date both give false.
     */
    public final boolean hasCheckInTimestamp() {
        CharSequence date = this.checkInDate;
        return date != null && date.length() > 0;
    }
}
