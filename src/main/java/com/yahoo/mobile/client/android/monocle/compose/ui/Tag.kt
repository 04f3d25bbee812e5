package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * How a [Tag] is drawn: an outline only, or a filled background.
 */
enum class TagStyle {
    HOLLOW,
    FILLED,
}

/**
 * A small label in a rounded box. [color] is the text colour; a HOLLOW tag draws a [border] line
 * around it, a FILLED tag fills the box with [tint].
 */
@Composable
fun Tag(
    modifier: Modifier = Modifier,
    style: TagStyle,
    text: String,
    color: Color,
    border: Color = color,
    tint: Color = Color.Transparent,
) {
    val shape = RoundedCornerShape(2.dp)
    val boxModifier = when (style) {
        TagStyle.HOLLOW -> modifier.border(width = 1.dp, color = border, shape = shape)
        TagStyle.FILLED -> modifier.background(color = tint, shape = shape)
    }
    Text(
        text = text,
        modifier = boxModifier.padding(horizontal = 4.dp, vertical = 1.dp),
        style = TextStyle(
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.W600,
            lineHeight = 16.sp,
        ),
        maxLines = 1,
    )
}
