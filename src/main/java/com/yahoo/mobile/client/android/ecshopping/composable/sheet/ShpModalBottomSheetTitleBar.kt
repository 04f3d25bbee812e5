/*
 * Draws a single-row title bar for a modal bottom sheet, with the title at the start and a close
 * button pushed to the end.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpModalBottomSheetTitleBar(
    title: String,
    modifier: Modifier = Modifier,
    onClickClose: () -> Unit = {}
) {
    // The background is chained after the caller's modifier, so any padding the caller passes
    // stays outside the colored area.
    Row(
        modifier.background(ShpTheme.colors.shpBackgroundLevel1),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = title,
            fontSize = 16.sp,
            fontWeight = FontWeight.Black
        )
        // The weighted spacer takes the leftover width, pushing the close button to the trailing
        // edge.
        Spacer(Modifier.weight(1f))
        // With the default empty lambda, the button still shows and accepts taps but does nothing.
        IconButton(onClick = onClickClose) {
            Icon(Icons.Rounded.Close, contentDescription = null)
        }
    }
}
