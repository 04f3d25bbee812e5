/*
 * Carries an order message board's flags, with JSON key canUpdate mapped to isCanUpdate; both stay
 * null, not false, when their keys are absent.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOrderMessageBoard(
        @SerializedName("canUpdate")
        var isCanUpdate: Boolean? = null,
        var isUnread: Boolean? = null
) : Parcelable
