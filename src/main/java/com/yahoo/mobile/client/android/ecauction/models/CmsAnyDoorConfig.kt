/*
 * Keeps a configuration's raw fields private and exposes them through accessors that turn null
 * into an empty list or an empty string, so none of these accessors returns null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

@Keep
@StabilityInferred(parameters = 0)
data class CmsAnyDoorConfig(
    private val enabled: Boolean = false,
    private val doors: List<Door>?,
    private val textColor: String?,
    private val smallBackgroundImageUrl: String?,
    private val largeBackgroundImageUrl: String?
) {
    fun getDoors(): List<Door> = doors ?: emptyList()

    /**
     * Adds a leading # to the stored value, so ff0000 becomes #ff0000; a null or empty value gives
     * an empty string rather than a bare #.
     */
    val hexTextColor: String
        get() = if (textColor.isNullOrEmpty()) "" else "#$textColor"

    fun getLargeBackgroundImageUrl(): String = largeBackgroundImageUrl ?: ""

    fun getSmallBackgroundImageUrl(): String = smallBackgroundImageUrl ?: ""

    fun enableAnyDoor(): Boolean = enabled

    /**
     * No defaults are applied here, so every Door field may still be null.
     */
    @StabilityInferred(parameters = 1)
    data class Door(
        val iconImageUrl: String?,
        val iconText: String?,
        val link: String?
    )
}
