/*
 * Compose empty-state view shown in place of a coupon list: an illustration, a one-line centred
 * title and an optional rounded action button stacked in a column. The caller supplies the title
 * and decides whether the button appears; a tap forwards to onActionButtonClick, which defaults to
 * doing nothing. Previews render it in light and dark modes.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpRoundedButton
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
internal fun ShpNoCouponView(
    title: String,
    showActionButton: Boolean,
    modifier: Modifier = Modifier,
    onActionButtonClick: () -> Unit = {},
) {
    // The horizontal padding is chained after the caller's modifier, so it sits inside any size or
    // background the caller set.
    Column(
        modifier = modifier.padding(horizontal = 15.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null content description marks the illustration as decorative, so accessibility
        // services skip it.
        Image(
            painter = painterResource(R.drawable.shp_ic_no_coupon),
            contentDescription = null,
        )
        // With softWrap off and maxLines at 1, a long title is cut with an ellipsis instead of
        // wrapping.
        Text(
            text = title,
            modifier = Modifier.padding(top = 20.dp),
            style = TextStyle(
                fontSize = 16.sp,
                lineHeight = 28.sp,
            ),
            color = ShpTheme.colors.shpTextPrimary,
            textAlign = TextAlign.Center,
            softWrap = false,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The button label always comes from a fixed string resource, not from title.
        if (showActionButton) {
            ShpRoundedButton(
                title = stringResource(R.string.shp_coupon_no_acquired_coupon_option),
                modifier = Modifier.padding(start = 15.dp, top = 15.dp, end = 15.dp),
                onClick = onActionButtonClick,
            )
        }
    }
}

@Preview(name = "No coupons", showBackground = true)
@Preview(name = "No coupons (Dark)", showBackground = true, backgroundColor = 0xFF101518, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
@Suppress("FunctionNaming")
private fun ShpNoCouponViewPreview() {
    ShpTheme { ShpNoCouponView(title = "No coupons", showActionButton = true) }
}
