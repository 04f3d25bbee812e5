/*
 * Supplies coupon stamp row content with the same text, 2 dp gap and tag layout as the other stamp
 * lambdas, differing only in its fixed label strings.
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

internal val ShpCouponStampLambda2: @Composable RowScope.() -> Unit =
    @Composable {
        ShpCouponStampText(text = "85折", color = ShpTheme.colors.shpTagVip)
        Spacer(modifier = Modifier.width(2.dp))
        // The text is white while the VIP tag color fills the background, matching the amount
        // text's color.
        ShpCouponStampTag(
            text = "雙享",
            textColor = ecsuper_fuji_white,
            backgroundColor = ShpTheme.colors.shpTagVip
        )
    }
