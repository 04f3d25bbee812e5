/*
 * Draws a small rounded text tag that labels a seller's type. It picks a string resource from the
 * ShpSellerType it is given, and reads its background and text colours from ShpTheme.colors. The
 * previews wrap the tag in ShpTheme and render each label in both light and night mode.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSellerType
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpSellerTag(type: ShpSellerType) {
    // Background is applied before padding, so the 4 dp rounded fill also covers the 4 dp
    // horizontal and 1 dp vertical padding around the 12 sp text.
    Text(
        text = stringResource(
            if (type == ShpSellerType.YAHOO) {
                R.string.shp_shopping_as_seller
            } else {
                R.string.shp_store
            }
        ),
        modifier = Modifier
            .background(
                ShpTheme.colors.shpTagYahooBg,
                RoundedCornerShape(4.dp)
            )
            .padding(
                horizontal = 4.dp,
                vertical = 1.dp
            ),
        color = ShpTheme.colors.shpLinkActiveAlt,
        fontSize = 12.sp
    )
}

/**
 * Each preview renders twice, once in light mode and once in night mode with a dark background, so
 * the theme colours can be checked in both modes.
 */
@Preview(name = "YAHOO", group = "Light", showBackground = true)
@Preview(name = "YAHOO", group = "Night", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES, backgroundColor = 0xFF101518)
@Composable
private fun ShpYahooTagPreview() {
    ShpTheme {
        ShpSellerTag(ShpSellerType.YAHOO)
    }
}

/**
 * Covers the else branch of the label choice.
 */
@Preview(name = "Store", group = "Light", showBackground = true)
@Preview(name = "Store", group = "Night", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES, backgroundColor = 0xFF101518)
@Composable
private fun ShpStoreTagPreview() {
    ShpTheme {
        ShpSellerTag(ShpSellerType.STORE)
    }
}
