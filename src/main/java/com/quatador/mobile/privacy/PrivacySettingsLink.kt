/*
 * Holds one list row: the link type, its display text and an optional icon.
 */
package com.quatador.mobile.privacy

import androidx.annotation.DrawableRes

internal data class PrivacySettingsLink(
    val type: Int,
    val text: String,
    @DrawableRes val icon: Int? = null
)
