/*
 * Draws a rounded, theme-coloured tile with a centred "see more" label that reports taps through
 * onClick. All of its colours are read from MNCTheme.colors.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.compose.theme.MNCTheme

/**
 * The last tile of a product row: a "see more" label that opens the whole list.
 */
@Composable
fun SeeMoreItem(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Clip comes before background and clickable, so both the fill and the click ripple stay
    // inside the 8 dp corners. The Box sets no size of its own, so the caller's modifier decides
    // it; without one it wraps the text.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(MNCTheme.colors.backgroundLevel1)
            .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // The colour comes from the theme, but the 14 sp size and 18 sp line height are fixed and
        // do not follow the theme's typography.
        Text(
            text = stringResource(id = R.string.ymnc_promotion_see_more),
            style = TextStyle(
                color = MNCTheme.colors.linkActive,
                fontSize = 14.sp,
                lineHeight = 18.sp,
            ),
        )
    }
}
