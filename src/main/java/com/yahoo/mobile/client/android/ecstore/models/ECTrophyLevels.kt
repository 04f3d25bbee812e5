/*
 * Wraps trophy levels, which Gson reads from a levels or Result key; each level holds a number,
 * name, threshold and images.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class ECTrophyLevels(
    @SerializedName(value = "levels", alternate = ["Result"]) val levels: List<ECTrophyLevel>? = null
) {
    data class ECTrophyLevel(
        val level: Int = 0,
        val name: String? = null,
        val threshold: Long = 0L,
        val images: ECTrophyImages? = null
    )
}
