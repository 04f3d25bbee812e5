/*
 * Draws a one-line notice: a Row with an optional 12dp icon chosen by InfoSideIcon, then the
 * title, all tinted with the one textColor passed in. The INFO branch draws a vector resource, and
 * the LOADING branch hosts a Loader view through AndroidView. ShpInfoBarPreview renders the bar in
 * light and night modes for each icon value the preview provider supplies.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import android.graphics.PorterDuff
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.mango.Loader

@Composable
fun ShpInfoBar(
    title: String,
    textColor: Color,
    modifier: Modifier = Modifier,
    infoSideIcon: InfoSideIcon? = null,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null icon, or any value without its own branch, draws nothing, so the text starts at
        // the Row's start plus its own 4dp padding.
        when (infoSideIcon) {
            InfoSideIcon.INFO -> {
                // ColorFilter.tint keeps the icon in the same colour as the title.
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.shp_ic_info_coupon),
                    contentDescription = "info",
                    modifier = Modifier
                        .size(12.dp),
                    colorFilter = ColorFilter.tint(textColor)
                )
            }

            // Loader is an Android View, so AndroidView embeds it. size(12.dp) followed by
            // padding(start = 2.dp) leaves the loader a 10dp-wide area.
            InfoSideIcon.LOADING ->
                AndroidView(
                    factory = { context ->
                        Loader(context).apply {
                            // The factory runs only when the view is created, so this tint is set
                            // once and is not reapplied if textColor changes later. SRC_IN keeps
                            // the loader's shape but replaces its colour.
                            setColorFilter(
                                textColor.toArgb(),
                                PorterDuff.Mode.SRC_IN
                            )
                        }
                    },
                    modifier = Modifier
                        .size(12.dp)
                        .padding(start = 2.dp)
                )
            

            else -> {}
        }
        // TextAlign.Center only centres lines within the Text's own width. The Row still places
        // the text directly after the icon.
        Text(
            text = title,
            modifier = Modifier.padding(start = 4.dp),
            style = TextStyle(
                color = textColor,
                fontSize = 12.sp,
                fontWeight = FontWeight(400),
                lineHeight = 20.sp
            ),
            textAlign = TextAlign.Center
        )
    }
}

@Preview(name = "Info Bar",
    group = "Light",
    showBackground = true)
@Preview(name = "Info Bar",
    group = "Night",
    showBackground = true,
    backgroundColor = 0xFF101518,
    uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun ShpInfoBarPreview(
    @PreviewParameter(InfoSideIconPreviewParameterProvider::class) infoSideIcon: InfoSideIcon?,
) {
    ShpTheme {
        ShpInfoBar(
            title = "Info Bar Text Sample",
            textColor = ShpTheme.colors.shpTextRemind,
            infoSideIcon = infoSideIcon
        )
    }
}
