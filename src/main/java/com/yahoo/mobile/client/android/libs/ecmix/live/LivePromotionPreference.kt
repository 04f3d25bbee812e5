package com.yahoo.mobile.client.android.libs.ecmix.live

/**
 * Stored settings of the live promotion.
 */
interface LivePromotionPreference {

    var isEnabled: Boolean

    /**
     * Ids of the watched live rooms, mapped to the epoch millis they were recorded at.
     */
    var watchedLives: Map<String, Long>

    fun saveUserPreferenceSettings()

    fun setDisableLivePromotionPipDialog(enabled: Boolean)

    fun shouldShowDisableLivePromotionPipDialog(): Boolean
}
