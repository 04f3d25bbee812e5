/*
 * Supplies row content for a coupon stamp: a fixed amount text, a 2 dp gap, then a tag with white
 * text, all in the VIP tag color.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

/**
 * The RowScope receiver means it runs inside a row, which places the three children side by side.
 */
internal val ShpCouponStampLambda1: @Composable RowScope.() -> Unit =
    @Composable {
        ShpCouponStampText(text = "$100", color = ShpTheme.colors.shpTagVip)
        Spacer(modifier = Modifier.width(2.dp))
        ShpCouponStampTag(
            text = "專屬",
            textColor = ecsuper_fuji_white,
            backgroundColor = ShpTheme.colors.shpTagVip
        )
    }
