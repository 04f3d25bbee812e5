/*
 * Gson maps each serialized status string to one of these five constants through its
 * SerializedName annotations.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership;

import com.google.gson.annotations.SerializedName;

public enum ATosStatus {
    @SerializedName("") EMPTY,
    @SerializedName("AGREED") AGREED,
    @SerializedName("DISAGREED") DISAGREED,
    @SerializedName("UPGRADE") UPGRADE,
    @SerializedName("SUSPENDED") SUSPENDED
}
