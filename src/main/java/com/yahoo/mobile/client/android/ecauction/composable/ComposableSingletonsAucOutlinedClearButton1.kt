/*
 * Keeps one prebuilt composable that draws the rounded Clear icon, tinted fuji white and scaled to
 * part of its parent.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

/**
 * Internal lambda constants for AucOutlinedClearButton
 */
object ComposableSingletonsAucOutlinedClearButton {

    /**
     * A null content description gives the icon no accessibility label. fillMaxSize(0.6f) takes 60
     * percent of the maximum size, so a 40dp slot gives a 24dp icon.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            Icons.Rounded.Clear,
            null,
            Modifier.fillMaxSize(0.6f),
            ecsuper_fuji_white
        )
    }
}
