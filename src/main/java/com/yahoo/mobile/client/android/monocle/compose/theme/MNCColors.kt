package com.yahoo.mobile.client.android.monocle.compose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The colours that the search screens drawn with Compose read through [MNCTheme.colors]; the
 * Compose counterparts of the ymnc* colour attributes of the Monocle view theme.
 */
@Immutable
data class MNCColors(
    val backgroundLevel1: Color,
    val backgroundLevel2: Color,
    val iconSecondary: Color,
    val linkActive: Color,
    val primaryButtonBgActive: Color,
    val primaryButtonBgDisabled: Color,
    val primaryButtonTextActive: Color,
    val primaryButtonTextDisabled: Color,
    val singleLineSecondary: Color,
    val tagPrimaryBg: Color,
    val tagPrimaryText: Color,
    val textPrice: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textSecondaryAlt: Color,
)
