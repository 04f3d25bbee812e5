/*
 * Draws the right-arrow drawable as a decorative image tinted with the theme's secondary icon
 * color.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpArrowRight(modifier: Modifier = Modifier) {
    // A null contentDescription leaves the arrow out of accessibility, and SrcAtop tinting keeps
    // the drawable's shape and alpha while replacing its gray.
    Image(
        painter = painterResource(com.yahoo.mobile.client.android.ecshopping.core.R.drawable.shp_ic_arrow_right_gray),
        contentDescription = null,
        modifier = modifier,
        colorFilter = ColorFilter.tint(color = ShpTheme.colors.shpIconSecondary, blendMode = BlendMode.SrcAtop),
    )
}
