package com.yahoo.mobile.client.android.monocle.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * The light palette, with the values of the light Monocle view theme. This is also the fallback
 * palette when no MNCTheme wraps the content.
 */
val MonocleLightColors: MNCColors = MNCColors(
    backgroundLevel1 = Color(0xFFFFFFFF),
    backgroundLevel2 = Color(0xFFF5F6F7),
    iconSecondary = Color(0xFF80868B),
    linkActive = Color(0xFF1A73E8),
    primaryButtonBgActive = Color(0xFFFF5A3C),
    primaryButtonBgDisabled = Color(0xFFE8EAED),
    primaryButtonTextActive = Color(0xFFFFFFFF),
    primaryButtonTextDisabled = Color(0xFF9AA0A6),
    singleLineSecondary = Color(0xFF5F6368),
    tagPrimaryBg = Color(0xFFFF5A3C),
    tagPrimaryText = Color(0xFFFFFFFF),
    textPrice = Color(0xFFE53935),
    textPrimary = Color(0xFF222222),
    textSecondary = Color(0xFF5F6368),
    textSecondaryAlt = Color(0xFF80868B),
)

/**
 * The dark counterpart of MonocleLightColors: dark backgrounds, light text, the same accent.
 */
val MonocleDarkColors: MNCColors = MNCColors(
    backgroundLevel1 = Color(0xFF121212),
    backgroundLevel2 = Color(0xFF1E1E1E),
    iconSecondary = Color(0xFF9AA0A6),
    linkActive = Color(0xFF8AB4F8),
    primaryButtonBgActive = Color(0xFFFF5A3C),
    primaryButtonBgDisabled = Color(0xFF3C4043),
    primaryButtonTextActive = Color(0xFFFFFFFF),
    primaryButtonTextDisabled = Color(0xFF80868B),
    singleLineSecondary = Color(0xFFBDC1C6),
    tagPrimaryBg = Color(0xFFFF5A3C),
    tagPrimaryText = Color(0xFFFFFFFF),
    textPrice = Color(0xFFFF6F61),
    textPrimary = Color(0xFFE8EAED),
    textSecondary = Color(0xFFBDC1C6),
    textSecondaryAlt = Color(0xFF9AA0A6),
)

/**
 * The palettes of the three properties: each property draws with the Monocle palette.
 */
internal val auctionLightColors: MNCColors = MonocleLightColors
internal val auctionDarkColors: MNCColors = MonocleDarkColors
internal val sasLightColors: MNCColors = MonocleLightColors
internal val sasDarkColors: MNCColors = MonocleDarkColors
internal val superLightColors: MNCColors = MonocleLightColors
internal val superDarkColors: MNCColors = MonocleDarkColors

/**
 * Laid over the image of an item the user may not see yet (such as an adult product before the
 * age check).
 */
val restrictedMask: Color = Color(0xCCFFFFFF)
