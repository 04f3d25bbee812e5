/*
 * Draws a compact pill-shaped button: a Box clipped to rounded corners, filled with the auction
 * theme color and holding a centered bold label, which reports taps through the caller's onClick
 * lambda.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auction
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave

/**
 * Small capsule button.
 */
@Composable
fun AucSmallCapsuleButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background and clickable so the fill and the touch ripple both follow the
    // rounded shape; a 14.dp radius is half the 28.dp height, which gives fully round ends.
    Box(
        modifier
            .wrapContentSize()
            .height(28.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(ecsuper_auction)
            .clickable { onClick() }, contentAlignment = Alignment.Center
    ) {
        // Because the Box wraps its content, the button is as wide as the label plus 32.dp from
        // the 16.dp padding on each side.
        Text(
            text = text,
            color = ecsuper_fuji_batcave,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp
            ),
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}
