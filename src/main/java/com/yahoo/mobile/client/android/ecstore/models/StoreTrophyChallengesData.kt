package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * A holder class for the store trophy challenges response
 */
data class StoreTrophyChallengesData(

    @SerializedName("Result")
    @JvmField
    val result: ECTrophyChallenges
) {

    /**
     * The result field maps to the "Result" key and is declared non-null, but Gson can still leave
     * it null if the key is absent.
     */
    override fun toString() = "StoreTrophyChallengesData(result=$result)"
}
