/*
 * Shows the restricted-item vector icon as a decorative image drawn over the restrictedMask
 * background color.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.vectorResource

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.compose.theme.restrictedMask

@Composable
fun MNCItemRestrictedMask(modifier: Modifier = Modifier) {
    // The background is chained after the caller's modifier, so it fills the area left by whatever
    // size or padding the caller applies.
    Image(
        painter = rememberVectorPainter(ImageVector.vectorResource(R.drawable.ymnc_vt_icon_restricted)),
        contentDescription = null,
        modifier = modifier.background(restrictedMask)
    )
}
