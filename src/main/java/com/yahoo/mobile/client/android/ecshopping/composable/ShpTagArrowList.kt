/*
 * Draws one tappable row with a tag on the left, optional caller content filling the middle and a
 * tinted right arrow on the right. The whole row has a single ripple and calls one click callback,
 * so the slots don't need their own click handling. The row height is set from the tallest child,
 * which lets the arrow column stretch to that height while staying top-aligned. Two previews show
 * the row in light and night themes.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpTagArrowList(
    tagTitle: String,
    modifier: Modifier = Modifier,
    tagStyle: ShpTagStyle = ShpTagStyle.filledSecondary(),
    onContentListViewClicked: () -> Unit = {},
    tagTopPadding: Int = 0,
    arrowIconTopPadding: Int = 0,
    centerContent: @Composable (() -> Unit)? = null
) {
    // remember keeps the same interaction source across recompositions, so the ripple state
    // survives them.
    val interactionSource = remember { MutableInteractionSource() }

    // IntrinsicSize.Max is what gives fillMaxHeight in the arrow column a bounded height to fill.
    // The padding comes after clickable, so the 7dp margins fall inside the ripple and tap area.
    Row(
        modifier
            .height(IntrinsicSize.Max)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                onClick = onContentListViewClicked
            )
            .padding(top = 7.dp, bottom = 7.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The Int padding parameters become dp directly, so tagTopPadding = 4 gives 4.dp. That
        // lets callers line the tag up with the middle content's first line.
        ShpTag(
            text = tagTitle,
            fontSize = 14.sp,
            modifier = Modifier.padding(
                top = tagTopPadding.dp,
                end = 8.dp
            ),
            style = tagStyle
        )

        // weight(1f) gives the middle all the width left after the tag and arrow, so long content
        // wraps instead of pushing the arrow out.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // When the content is null, the empty Box still takes that width, which keeps the
            // arrow at the right edge.
            centerContent?.invoke()
        }

        Column(
            modifier = Modifier
                .padding(start = 8.dp, top = arrowIconTopPadding.dp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // SrcAtop repaints only the drawable's opaque pixels with the theme's secondary icon
            // color.
            Image(
                painter = painterResource(R.drawable.shp_ic_arrow_right_gray),
                colorFilter = ColorFilter.tint(
                    color = ShpTheme.colors.shpIconSecondary,
                    blendMode = BlendMode.SrcAtop
                ),
                contentDescription = null
            )
        }
    }
}


@Preview(
    name = "a list start with Tag and followed by an arrow",
    group = "Light",
    showBackground = true
)
@Preview(
    name = "a list start with Tag and followed by an arrow",
    group = "Night",
    uiMode = UI_MODE_NIGHT_YES,
    backgroundColor = 0xFF101518,
    showBackground = true
)
@Composable
private fun ShpTagArrowListPreview() {
    ShpTheme {
        // The trailing lambda fills centerContent with long text, which shows the wrapping inside
        // the weighted box.
        ShpTagArrowList(
            tagTitle = "商品 {1000}"
        ) {
            Text("test test test test est esdfasd asdf asdf asdf asdf adf ")
        }
    }
}
