package com.yahoo.mobile.client.android.libs.ecmix.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A one-line label in a small rounded box. [TagStyle.FILLED] fills the box with [containerColor],
 * [TagStyle.HOLLOW] only outlines it in that colour, and [TagStyle.BORDER] does both.
 */
@Composable
fun Tag(
    style: TagStyle,
    text: String,
    contentColor: Color,
    containerColor: Color,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(2.dp)
    val boxModifier = when (style) {
        TagStyle.FILLED -> modifier.background(containerColor, shape)
        TagStyle.HOLLOW -> modifier.border(1.dp, containerColor, shape)
        TagStyle.BORDER -> modifier.background(containerColor, shape).border(1.dp, contentColor, shape)
    }
    Text(
        text = text,
        modifier = boxModifier.padding(horizontal = 4.dp, vertical = 1.dp),
        style = TextStyle(color = contentColor, fontSize = 12.sp, lineHeight = 14.sp),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
