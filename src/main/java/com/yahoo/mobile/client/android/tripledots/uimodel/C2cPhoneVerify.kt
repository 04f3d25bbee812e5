/*
 * Enumerates phone verification outcomes, and Gson maps each JSON string to its constant through
 * SerializedName.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.google.gson.annotations.SerializedName

enum class C2cPhoneVerify {
    @SerializedName("passed")
    PASSED,

    @SerializedName("used")
    USED,

    @SerializedName("foreign")
    FOREIGN,

    @SerializedName("unverified")
    UNVERIFIED,

    /**
     * Read from the camelCase string, not the constant name.
     */
    @SerializedName("notMobile")
    NOT_MOBILE
}
