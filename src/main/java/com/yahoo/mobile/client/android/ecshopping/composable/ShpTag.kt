/*
 * Draws a small label as one Text whose modifier chain adds a border, then a fill, then side
 * padding. All three colors come from the style argument, which defaults to the filled style, and
 * the font size defaults to 12 sp.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A one-line tag: the text in a small rounded box whose background, text and border colors come
 * from [style].
 */
@Composable
fun ShpTag(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 12.sp,
    style: ShpTagStyle = ShpTagStyle.filled(),
) {
    // One shape is shared by the border and the fill so their 2 dp corners line up.
    val shape = RoundedCornerShape(2.dp)
    // Padding comes last in the chain, so the 4 dp sits inside both border and fill. With no
    // vertical padding, the box height follows the line height of fontSize, and text too long for
    // the width ends in an ellipsis instead of wrapping.
    Text(
        text = text,
        modifier = modifier
            .border(width = 1.dp, color = style.borderColor, shape = shape)
            .background(color = style.backgroundColor, shape = shape)
            .padding(horizontal = 4.dp),
        color = style.textColor,
        fontSize = fontSize,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
