/*
 * Renders a full-width header row with the no-result tag icon, then the back-fill string in at
 * most two ellipsized lines using the theme's alternate primary text color. The colors come from
 * ShpTheme, so the header must be composed inside it, as the preview does for light and dark
 * modes.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpBackFillHeader(modifier: Modifier = Modifier) {
    // Padding before fillMaxWidth acts as an outer margin and padding after it as an inner inset,
    // so the content sits 27dp (12+15) from each side, 17dp (12+5) from the top and 15dp from the
    // bottom.
    Row(
        modifier = modifier
            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(15.dp, 5.dp, 15.dp, 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.shp_ic_srp_noresulttag),
            contentDescription = null,
        )
        // This reuses the caller's modifier rather than a fresh Modifier, so whatever is passed to
        // the header is applied to the text as well, plus the 15dp gap after the icon.
        Text(
            modifier = modifier.padding(start = 15.dp),
            text = stringResource(R.string.shp_mip_back_fill),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = TextStyle(
                fontSize = 16.sp,
                lineHeight = 30.sp,
            ),
            color = ShpTheme.colors.shpTextPrimaryAlt,
        )
    }
}

@Preview(name = "Light", showBackground = true)
@Preview(name = "Dark", showBackground = true, backgroundColor = 0xFF101518, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun ShpBackFillHeaderPreview() {
    ShpTheme {
        ShpBackFillHeader()
    }
}
