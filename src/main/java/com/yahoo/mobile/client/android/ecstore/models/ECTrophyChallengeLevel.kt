package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecstore.gson.converter.JsonObjectConverter

/**
 * Defaults let Gson leave absent fields at zero or null, and images is read through a custom
 * converter rather than the default adapter.
 */
data class ECTrophyChallengeLevel(
    val challengeId: Int = 0,
    val challengeLevelId: Int = 0,
    val level: Int = 0,
    val name: String? = null,
    @JsonAdapter(JsonObjectConverter::class) val images: ECTrophyImages? = null,
    val holdTime: Long = 0,
    val rules: List<ECTrophyChallengeRule>? = null,
    val experience: Long = 0,
    var status: String? = null,
    val description: String? = null,
    val badgeName: String? = null,
    val completionRate: Float = 0.0f
) {
    val unlockImageUrl: String?
        get() = images?.unlock

    val lockImageUrl: String?
        get() = images?.lock

    /**
     * Get the full badge name, made of the level name followed by the badge name.
     *
     * @param multiLine Whether a line break is put between the level name and the badge name
     * @return the full badge name
     */
    fun getBadgeFullName(multiLine: Boolean): String = String.format(
        "%s%s%s",
        name ?: "", if (multiLine) "\n" else "", badgeName ?: ""
    )
}
