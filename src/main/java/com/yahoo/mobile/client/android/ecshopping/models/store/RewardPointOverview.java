/*
 * Holds a reward point balance: pending, prediction and usable counts plus the usable points'
 * expiry timestamp. The timestamp is stored as a string and can also be read as a parsed Long.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class RewardPointOverview {
    /**
     * Point counts default to 0 when absent.
     */
    private int pendingPoint;
    private int predictionPoint;
    private int usablePoint;

    @Nullable
    private String usablePointExpireTs;

    @Nullable
    public final String getUsablePointExpireTs() {
        return usablePointExpireTs;
    }

    /**
     * Parses the stored string: "123" gives 123, while null or non-numeric text such as "abc"
     * gives null rather than throwing.
     */
    @Nullable
    public final Long getUsablePointExpireTs_2() {
        return usablePointExpireTs != null ? StringsKt.toLongOrNull(usablePointExpireTs) : null;
    }

    public final void setUsablePointExpireTs(@Nullable String value) {
        usablePointExpireTs = value;
    }

    public final int getPendingPoint() {
        return pendingPoint;
    }

    public final int getPredictionPoint() {
        return predictionPoint;
    }

    public final int getUsablePoint() {
        return usablePoint;
    }

    public final void setPendingPoint(int value) {
        pendingPoint = value;
    }

    public final void setPredictionPoint(int value) {
        predictionPoint = value;
    }

    public final void setUsablePoint(int value) {
        usablePoint = value;
    }
}
