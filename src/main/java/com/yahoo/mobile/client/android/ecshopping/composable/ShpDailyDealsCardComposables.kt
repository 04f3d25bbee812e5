/*
 * Sample ShpDailyDealsCard inside a Box with 16.dp padding, anchored top-start. The text and
 * placeholder colors come from ecmix theme constants, while themeColor is a literal ARGB value, so
 * this sample reads no ShpTheme colors.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_pebble
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup

private val lambda1: @Composable () -> Unit = {
    Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.TopStart) {
        // The card receives four separate colors, so changing one leaves the others unchanged.
        ShpDailyDealsCard(
            imageUrl = "",
            title = "ACME官方品牌日3折起 專區結帳再79折",
            subTitle = "79折",
            themeColor = Color(0xFFFEF4F7),
            titleTextColor = ecsuper_fuji_batcave,
            subtitleTextColor = ecsuper_fuji_solo_cup,
            placeholderColor = ecsuper_fuji_pebble
        )
    }
}
