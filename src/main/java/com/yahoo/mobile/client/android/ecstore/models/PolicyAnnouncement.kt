/*
 * Describes a policy announcement image and link. Width and height arrive as strings and are
 * parsed into an aspect ratio, which decides whether the announcement is available.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class PolicyAnnouncement(
    val imgUrl: String? = null,
    @JvmField val url: String? = null,
    private val width: String? = null,
    private val height: String? = null
) {
    fun isAvailable(): Boolean {
        return imgUrl != null && imgUrl.isNotEmpty() && getAspectRatio() > 0f
    }

    /**
     * For example, width "300" and height "150" give 2.0, while a missing, unparseable or zero
     * height gives 0.
     */
    fun getAspectRatio(): Float {
        val widthValue = width?.toFloatOrNull() ?: 0f
        val heightValue = height?.toFloatOrNull() ?: 0f

        return if (heightValue == 0f) {
            0f
        } else {
            widthValue / heightValue
        }
    }
}
