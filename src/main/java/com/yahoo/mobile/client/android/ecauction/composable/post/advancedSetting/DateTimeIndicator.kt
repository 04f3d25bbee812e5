/*
 * Draws a bordered row with a calendar icon, a date text and a time text for one optional Instant.
 * When a text is tapped, it reports which one through onClick with Type.DATE or Type.TIME.
 * isEnabled sets the icon and text colors and suppresses both callbacks. isError changes the
 * border only when the row is also enabled. The date and time strings come from getFormattedDate
 * and getFormattedTime, which receive the instant even when it is null.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.noRippleClickable
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dirty_seagull
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_gandalf
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white
import org.threeten.bp.Instant

@Composable
fun DateTimeIndicator(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    isError: Boolean = false,
    instant: Instant?,
    onClick: (Type) -> Unit
) {
    // The interaction source is remembered so the same instance survives recomposition, and both
    // clickable texts share it.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .border(
                1.dp,
                if (isEnabled && isError) {
                    // The error color needs both flags. Enabled with an error gives
                    // ecsuper_fuji_solo_cup, while a disabled row with an error keeps the normal
                    // ecsuper_fuji_gandalf border.
                    ecsuper_fuji_solo_cup
                } else {
                    ecsuper_fuji_gandalf
                }, RoundedCornerShape(4.dp)
            )
            .background(ecsuper_fuji_white, RoundedCornerShape(4.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is tinted by enabled state only. It has no click handler, and neither does the
        // row, so only the two texts react to taps.
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.auc_vt_ic_calendar),
            contentDescription = "image description",
            contentScale = ContentScale.None,
            colorFilter = ColorFilter.tint(
                if (isEnabled) {
                    ecsuper_fuji_batcave
                } else {
                    ecsuper_fuji_dirty_seagull
                }
            )
        )
        // There is 12dp after the icon and 6dp between date and time. With Arrangement.Start, any
        // leftover width stays to the right of the time text.
        Spacer(modifier = Modifier.width(12.dp))

        // instant may be null; the date and time formatters show a placeholder for it.
        Text(
            modifier = Modifier.noRippleClickable(interactionSource) {
                // The disabled state is checked inside the handler rather than by dropping the
                // clickable modifier, so a disabled text still receives taps but ignores them.
                if (isEnabled) {
                    onClick(Type.DATE)
                }
            },
            text = getFormattedDate(instant),
            style = MaterialTheme.typography.titleMedium.copy(
                color = if (isEnabled) {
                    // Enabled text uses ecsuper_fuji_batcave. Disabled text reuses
                    // ecsuper_fuji_gandalf, the same color as the non-error border.
                    ecsuper_fuji_batcave
                } else {
                    ecsuper_fuji_gandalf
                },
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        )

        Spacer(modifier = Modifier.width(6.dp))

        Text(
            modifier = Modifier.noRippleClickable(interactionSource) {
                if (isEnabled) {
                    // The time text is handled like the date text but reports Type.TIME, which
                    // DateTimeChooser maps to the time panel.
                    onClick(Type.TIME)
                }
            },
            text = getFormattedTime(instant),
            style = MaterialTheme.typography.titleMedium.copy(
                color = if (isEnabled) {
                    ecsuper_fuji_batcave
                } else {
                    ecsuper_fuji_gandalf
                },
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        )
    }
}
