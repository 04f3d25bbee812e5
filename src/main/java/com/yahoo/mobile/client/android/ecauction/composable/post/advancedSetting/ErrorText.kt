/*
 * Draws a message as small body text from the current MaterialTheme, keeping that style's other
 * settings but replacing its color with ecsuper_fuji_solo_cup.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup

@Composable
internal fun ErrorText(
    text: String
) {
    Text(
        style = MaterialTheme.typography.bodySmall.copy(
            color = ecsuper_fuji_solo_cup,
        ),
        text = text,
    )
}
