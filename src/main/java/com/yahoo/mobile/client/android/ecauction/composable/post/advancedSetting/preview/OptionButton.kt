/*
 * Draws one tappable row for previews, with the title pushed to the start and its current value
 * pushed to the end by a weighted spacer between them.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dolphin

/**
 * A preview option row: the title at the start and the current value at the end; tapping the row
 * calls onClick.
 */
@Composable
internal fun OptionButton(
    title: String,
    text: String,
    onClick: () -> Unit,
) {
    // The click handler comes before the padding in the modifier chain, so the 8dp above and below
    // the text also takes taps and shows the ripple.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title uses the titleMedium style, resized to 14sp at normal weight, in
        // ecsuper_fuji_batcave.
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium.copy(
                color = ecsuper_fuji_batcave,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        )
        // Weight 1 gives the spacer all the leftover width, so the value text ends flush with the
        // row's end whatever the title's length.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = text,
            style = MaterialTheme.typography.titleMedium.copy(
                color = ecsuper_fuji_dolphin,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        )
    }
}
