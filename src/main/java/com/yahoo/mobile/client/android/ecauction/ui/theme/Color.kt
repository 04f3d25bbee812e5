/*
 * Defines the light and dark color roles for a Material-style Compose theme. Each role is either a
 * Color built from a 32-bit ARGB literal or a value reused from the shared ecsuper_fuji palette.
 * The two sets match role by role, and every dark value equals its light counterpart except error,
 * surfaceVariant and outline.
 */
package com.yahoo.mobile.client.android.ecauction.ui.theme

import androidx.compose.ui.graphics.Color
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_shark
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

/**
 * Compose reads each Long as ARGB with alpha in the top byte, so 0xff3ABFBA is fully opaque, with
 * red 0x3A, green 0xBF and blue 0xBA.
 */
val md_theme_light_primary = Color(0xff3ABFBA)
val md_theme_light_onPrimary = Color(0xffffffff)
/**
 * Roles taken from the ecsuper_fuji palette follow that shared definition, so a change there
 * changes these roles as well.
 */
val md_theme_light_primaryContainer = ecsuper_fuji_white
val md_theme_light_onPrimaryContainer = Color(0xff00FF00)
val md_theme_light_secondary = Color(0xffFF00FF)
val md_theme_light_onSecondary = Color(0xff00FF00)
val md_theme_light_secondaryContainer = Color(0xffFF00FF)
val md_theme_light_onSecondaryContainer = Color(0xff2C1516)
val md_theme_light_tertiary = Color(0xffFF00FF)
val md_theme_light_onTertiary = Color(0xffFFFFFF)
val md_theme_light_tertiaryContainer = Color(0xffFF00FF)
val md_theme_light_onTertiaryContainer = Color(0xff281800)
/**
 * The light error role comes from the shared palette, while the dark set gives error its own
 * literal instead.
 */
val md_theme_light_error = ecsuper_fuji_solo_cup
val md_theme_light_errorContainer = Color(0xffFF00FF)
val md_theme_light_onError = Color(0xffffffff)
val md_theme_light_onErrorContainer = Color(0xff410002)
val md_theme_light_background = ecsuper_fuji_white
val md_theme_light_onBackground = Color(0xff201A1A)
val md_theme_light_surface = ecsuper_fuji_white
val md_theme_light_onSurface = ecsuper_fuji_batcave
val md_theme_light_surfaceVariant = ecsuper_fuji_shark
val md_theme_light_onSurfaceVariant = Color(0xff6E7780)
val md_theme_light_outline = Color(0xff979EA8)
val md_theme_light_outlineVariant = Color(0xffF0F3F5)
val md_theme_light_inverseOnSurface = Color(0xff00FF00)
val md_theme_light_inverseSurface = Color(0xffFF00FF)
val md_theme_light_inversePrimary = Color(0xffFF00FF)
val md_theme_light_surfaceTint = ecsuper_fuji_white

val md_theme_dark_primary = Color(0xff3ABFBA)
val md_theme_dark_onPrimary = Color(0xffFFFFFF)
val md_theme_dark_primaryContainer = ecsuper_fuji_white
val md_theme_dark_onPrimaryContainer = Color(0xff00FF00)
val md_theme_dark_secondary = Color(0xffFF00FF)
val md_theme_dark_onSecondary = Color(0xff00FF00)
val md_theme_dark_secondaryContainer = Color(0xffFF00FF)
val md_theme_dark_onSecondaryContainer = Color(0xff2C1516)
val md_theme_dark_tertiary = Color(0xffFF00FF)
val md_theme_dark_onTertiary = Color(0xffffffff)
/**
 * The case of the hex digits does not matter, so 0xFFFF00FF and 0xffFF00FF are the same Long and
 * the same color.
 */
val md_theme_dark_tertiaryContainer = Color(0xFFFF00FF)
val md_theme_dark_onTertiaryContainer = Color(0xff281800)
val md_theme_dark_error = Color(0xFFFF00FF)
val md_theme_dark_errorContainer = Color(0xFFFF00FF)
val md_theme_dark_onError = Color(0xffffffff)
val md_theme_dark_onErrorContainer = Color(0xff410002)
val md_theme_dark_background = ecsuper_fuji_white
val md_theme_dark_onBackground = Color(0xff201A1A)
val md_theme_dark_surface = ecsuper_fuji_white
val md_theme_dark_onSurface = ecsuper_fuji_batcave
val md_theme_dark_surfaceVariant = Color(0xFFFF00FF)
val md_theme_dark_onSurfaceVariant = Color(0xff6E7780)
/**
 * Outline is one of the three roles that differ between themes: light uses 0xff979EA8 and dark
 * uses 0xff0000FF.
 */
val md_theme_dark_outline = Color(0xff0000FF)
val md_theme_dark_outlineVariant = Color(0xffF0F3F5)
val md_theme_dark_inverseOnSurface = Color(0xff00FF00)
val md_theme_dark_inverseSurface = Color(0xFFFF00FF)
val md_theme_dark_inversePrimary = Color(0xFFFF00FF)
val md_theme_dark_surfaceTint = ecsuper_fuji_white
