/*
 * Renders an option title as one line of text in the theme's primary text color, at 16sp and
 * normal weight.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpSpecialOfferOptionText(title: String, modifier: Modifier = Modifier) {
    // With maxLines = 1 and Ellipsis, a title wider than the space it gets is cut and ends in an
    // ellipsis instead of wrapping.
    Text(
        title,
        modifier = modifier,
        color = ShpTheme.colors.shpTextPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.W400,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}
