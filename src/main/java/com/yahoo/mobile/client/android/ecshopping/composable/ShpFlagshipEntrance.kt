/*
 * Renders a full-width, tappable entry row from a ShpItemPageFlagship, using only its iconUrl and
 * title. From left to right the row shows the remote icon with a fixed badge over its bottom-end
 * corner, a one-line title above a seller tag, a localized label, and an arrow. Colors are read
 * from ShpTheme, and the previews wrap the row in ShpTheme to supply them. A tap anywhere on the
 * row calls onClick, which does nothing by default.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSellerType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageFlagship
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_pebble

/**
 * The caller's modifier is applied before fillMaxWidth, background and clickable, so any padding
 * passed in lies outside both the background and the click area.
 */
@Composable
fun ShpFlagshipEntrance(
    flagship: ShpItemPageFlagship,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = ShpTheme.colors.shpBackgroundLevel2)
            .clickable {
                onClick()
            }
    ) {
        Row(
            modifier = Modifier
                .padding(start = 12.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon slot is 52dp wide, and its 5dp end padding leaves 47dp of content width.
            // The 40dp icon sits at the top-start and the 15dp badge at the bottom-end, so the
            // badge spans x 32 to 47: it overlaps the icon by 8dp and extends 7dp past its edge.
            Box(
                modifier = Modifier
                    .width(52.dp)
                    .padding(end = 5.dp)
            ) {
                // The clip and the border use the same 4dp rounded shape, so the border follows
                // the clipped corners of the image.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(4.dp))
                ) {
                    // The ColorPainter placeholder is shown until Coil has a loaded image, so the
                    // slot never appears empty while the image loads.
                    AsyncImage(
                        model = flagship.iconUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .border(
                                1.dp,
                                ShpTheme.colors.shpBorder,
                                RoundedCornerShape(4.dp)
                            ),
                        placeholder = ColorPainter(ecsuper_fuji_pebble)
                    )
                }
                Image(
                    painter = painterResource(id = R.drawable.shp_ic_flagship_store_badge),
                    contentDescription = null,
                    modifier = Modifier
                        .size(15.dp)
                        .align(Alignment.BottomEnd)
                )
            }
            // Weight 1f gives this column only the width left after the icon slot, the label and
            // the arrow are measured. A long title is therefore ellipsized instead of pushing the
            // label off screen.
            Column(
                modifier = Modifier.weight(weight = 1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Turning off includeFontPadding removes the extra platform font padding, so the
                // title sits tight against the seller tag below it.
                Text(
                    text = flagship.title,
                    color = ShpTheme.colors.shpTextPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(fontSize = 16.sp, platformStyle = PlatformTextStyle(includeFontPadding = false))
                )
                // The tag is always YAHOO, whatever the flagship data holds.
                ShpSellerTag(ShpSellerType.YAHOO)
            }
            Text(
                text = stringResource(id = R.string.shp_category_l2_listing),
                modifier = Modifier.padding(end = 8.dp),
                color = ShpTheme.colors.shpTextSecondary,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500
            )
            ShpArrowRight(modifier = Modifier.wrapContentWidth())
        }
    }
}

@Preview(
    group = "Light",
    widthDp = 360,
    name = "Flagship",
    showBackground = true,
)
/**
 * The night preview sets its own background color, because showBackground alone would not match
 * the dark UI mode.
 */
@Preview(
    group = "Night",
    widthDp = 360,
    backgroundColor = 0xFF101518,
    name = "Flagship",
    showBackground = true,
    uiMode = UI_MODE_NIGHT_YES,
)
@Composable
private fun ShpFlagshipEntrancePreview() {
    ShpTheme {
        // The long title shows how the weighted, one-line title column behaves at the 360dp
        // preview width.
        ShpFlagshipEntrance(
            flagship = ShpItemPageFlagship(
                categoryLevel = 0,
                categoryId = 0,
                moduleId = "",
                title = "前回値引き　さらにポイント10倍+7倍",
                iconUrl = "",
                id = 0,
            )
        )
    }
}
