/*
 * Wraps the trophy profile that Gson reads from the JSON "Result" key.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class MyTrophyProfileData(
    @SerializedName("Result") @JvmField val result: ECTrophyProfile
)
