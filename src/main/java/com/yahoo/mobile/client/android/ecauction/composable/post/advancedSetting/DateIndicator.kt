/*
 * Draws a bordered, rounded row holding a calendar icon and the formatted date. Taps are forwarded
 * to onClick only while isEnabled is true. isEnabled and isError together choose the colors: the
 * border shows the error color only when the field is both enabled and in error. When disabled,
 * the icon tint and text switch to lighter tones. Clicks give no ripple and use a remembered
 * interaction source.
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
fun DateIndicator(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    isError: Boolean = false,
    instant: Instant?,
    onClick: () -> Unit
) {
    // Remembered so that the same interaction source survives recompositions instead of being
    // recreated each time.
    val interactionSource = remember { MutableInteractionSource() }
    // A disabled field never shows the error border, even when isError is true.
    val borderColor = if (isEnabled && isError) {
        ecsuper_fuji_solo_cup
    } else {
        ecsuper_fuji_gandalf
    }
    // The border and background share the 4dp rounded shape, so the white fill stays inside the
    // border's corners. The click modifier comes after the padding, so it covers the content area
    // inside the 16dp horizontal and 12dp vertical padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .border(
                1.dp,
                borderColor,
                RoundedCornerShape(4.dp)
            )
            .background(ecsuper_fuji_white, RoundedCornerShape(4.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .noRippleClickable(
                interactionSource = interactionSource,
            ) {
                // The click handler stays attached while disabled, and this check is what makes a
                // disabled field ignore taps.
                if (isEnabled) {
                    onClick()
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is drawn at its own size because of ContentScale.None. It is tinted dark while
        // enabled and lighter while disabled.
        Image(
            ImageVector.vectorResource(R.drawable.auc_vt_ic_calendar),
            contentDescription = "image description",
            contentScale = ContentScale.None,
            colorFilter = ColorFilter.tint(
                color = if (isEnabled) ecsuper_fuji_batcave else ecsuper_fuji_dirty_seagull
            )
        )

        Spacer(Modifier.width(12.dp))

        // instant may be null and is passed to getFormattedDate unchanged. The disabled text uses
        // the same grey as the normal border.
        Text(
            text = getFormattedDate(instant),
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
