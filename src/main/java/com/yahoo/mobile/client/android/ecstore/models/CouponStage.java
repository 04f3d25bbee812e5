/*
 * Maps coupon stage strings in JSON to enum constants through the Gson serialized names.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Each JSON value must match its serialized name exactly, so "Used" maps to USED.
 */
public enum CouponStage {
    @SerializedName("WaitActivate") WAIT_ACTIVATE,
    @SerializedName("Activate") ACTIVATE,
    @SerializedName("Used") USED,
}
