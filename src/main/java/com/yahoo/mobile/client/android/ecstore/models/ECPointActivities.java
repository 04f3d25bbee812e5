/*
 * Wraps a nullable list of point activities that Gson fills from either of two JSON keys.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECPointActivities {
    /**
     * Gson reads the list from the key "pointActivity" or, failing that, from
     * "storePointActivities", so one model serves both payload shapes.
     */
    @SerializedName(value = "pointActivity", alternate = "storePointActivities")
    @Nullable
    private List<ECPointActivity> pointActivity;

    @Nullable
    public final List<ECPointActivity> getPointActivity() {
        return pointActivity;
    }
}
