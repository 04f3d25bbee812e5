package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@StabilityInferred(parameters = 0)
@Parcelize
data class SocketJoinResponse(
    val appId: String? = null,
    val name: String? = null,
    @SerializedName("id")
    val roomId: String? = null,
    val userId: String? = null,
    val status: String? = null
): Parcelable {
    /**
     * Not parceled; read from status on each access. Only an exact,
     * case-sensitive "opened" counts, so null gives false.
     */
    val isJoinSuccess: Boolean
        get() = "opened" == status
}
