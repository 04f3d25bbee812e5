/*
 * Picks a palette from the app property and the dark flag, then provides it through a composition
 * local so that MNCTheme.colors inside the content resolves to it.
 */
package com.yahoo.mobile.client.android.monocle.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

/**
 * As a static local, providing a different palette recomposes the whole provided subtree, not only
 * its readers; without a provider the light palette is returned.
 */
internal val LocalMonocleColors: ProvidableCompositionLocal<MNCColors> = staticCompositionLocalOf { MonocleLightColors }

@Composable
fun MNCTheme(
    property: MNCAppProperty = MonocleEnvironment.appProperty,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Yahoo and Store share the super palettes; for example, Store with darkTheme true gives
    // superDarkColors.
    val colors = when (property) {
        MNCAppProperty.Auction -> {
            if (darkTheme) auctionDarkColors else auctionLightColors
        }
        MNCAppProperty.Sas -> {
            if (darkTheme) sasDarkColors else sasLightColors
        }
        MNCAppProperty.Yahoo -> {
            if (darkTheme) superDarkColors else superLightColors
        }
        MNCAppProperty.Store -> if (darkTheme) superDarkColors else superLightColors
    }

    CompositionLocalProvider(
        LocalMonocleColors provides colors
    ) {
        content()
    }
}
