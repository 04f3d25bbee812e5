/*
 * Shows a centered circular progress indicator in a full-width, 72dp-tall strip for the coupon
 * screens, with light and dark previews of the loading state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.composable.ShpCircularProgressIndicator
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
internal fun ShpCouponLoadingIndicator(
    showLoading: Boolean,
) {
    // The Column's size is fixed, so the strip keeps its 72dp height whatever showLoading is; only
    // ShpCircularProgressIndicator decides what is drawn inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ShpCircularProgressIndicator(showLoading = showLoading)
    }
}

/**
 * Two previews render the same composable, once with default settings and once in night mode over
 * a dark background.
 */
@Preview(name = "Coupon Page Indicator Preview", showBackground = true)
@Preview(
    name = "Coupon Page Indicator Preview (Dark)",
    showBackground = true,
    backgroundColor = 0xFF101518,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)
@Composable
private fun ShpMyCouponScreenPreview() {
    // ShpTheme wraps the preview so the indicator picks up the app's theme values.
    ShpTheme {
        ShpCouponLoadingIndicator(
            showLoading = true,
        )
    }
}
