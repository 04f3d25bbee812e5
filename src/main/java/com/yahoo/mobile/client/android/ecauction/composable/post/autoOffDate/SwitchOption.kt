/*
 * Draws a full-width white settings row with a title on the left and a switch on the right. A tap
 * anywhere on the row asks for a toggle through noRippleToggleable. The caller owns the state:
 * onCheckedChange reports the request, and the switch moves only when a new checked value is
 * passed back in. Two previews render the same sample data at normal and narrow widths.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.autoOffDate

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.composable.post.tintColor
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.SwitchOptionSampleProvider
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.noRippleToggleable
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

@Composable
fun SwitchOption(
    modifier: Modifier = Modifier,
    title: String,
    enabled: Boolean = true,
    checked: Boolean = true,
    onCheckedChange: (Boolean) -> Unit = {},
) {
    // Remembered so the toggle modifier gets the same interaction source on every recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // Background and fillMaxWidth come before padding, so the white fill spans the full padded
    // row. The toggle modifier comes after padding, so its touch area is the region inside the
    // padding.
    val rowModifier =
        modifier
            .background(ecsuper_fuji_white)
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .noRippleToggleable(
                checked,
                enabled,
                Role.Switch,
                interactionSource,
                onCheckedChange,
            )
    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With weight 1f the title takes whatever width is left after the switch and the 8 dp gap,
        // so a long title wraps instead of pushing the switch off the row. Its colour comes from
        // tintColor(enabled).
        Text(
            modifier = Modifier.weight(1f),
            text = title,
            style = MaterialTheme.typography.bodyMedium.copy(color = tintColor(enabled).value),
        )
        // The whole row handles toggling, so the switch itself takes no callback
        Switch(
            checked = checked,
            onCheckedChange = null,
            enabled = enabled,
        )
    }
}

/**
 * Uses the default empty onCheckedChange, so tapping in the preview never changes the switch.
 */
@Preview(widthDp = 360)
@Composable
fun SwitchOptionNormalSizePreview(
    @PreviewParameter(SwitchOptionSampleProvider::class) data: SwitchOptionSampleProvider.Date,
) {
    AuctionTheme {
        SwitchOption(
            title = data.title,
            enabled = data.enabled,
            checked = data.checked,
        )
    }
}

/**
 * At 200 dp wide, this shows how the weighted title wraps when there is little space.
 */
@Preview(widthDp = 200)
@Composable
fun SwitchOptionSmallSizePreview(
    @PreviewParameter(SwitchOptionSampleProvider::class) data: SwitchOptionSampleProvider.Date,
) {
    AuctionTheme {
        SwitchOption(
            title = data.title,
            enabled = data.enabled,
            checked = data.checked,
        )
    }
}
