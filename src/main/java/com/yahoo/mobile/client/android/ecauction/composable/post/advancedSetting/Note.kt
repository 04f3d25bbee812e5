/*
 * Shows a description as secondary text. It starts from the theme's titleMedium style but forces
 * 12 sp size, normal weight and the ecsuper_fuji_dolphin color, so only titleMedium's other
 * settings carry over.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dolphin

@Composable
internal fun Note(description: String) {
    Text(
        text = description,
        style = MaterialTheme.typography.titleMedium.copy(
            color = ecsuper_fuji_dolphin,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
        ),
    )
}
