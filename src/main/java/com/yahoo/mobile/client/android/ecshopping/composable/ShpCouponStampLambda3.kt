/*
 * Supplies coupon stamp row content like the other stamp lambdas, but in the theme's primary tag
 * color instead of the VIP color.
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

internal val ShpCouponStampLambda3: @Composable RowScope.() -> Unit =
    @Composable {
        // The amount text and the tag background both use shpTagPrimary, so change them together
        // to keep the stamp in one color.
        ShpCouponStampText(text = "$100", color = ShpTheme.colors.shpTagPrimary)
        Spacer(modifier = Modifier.width(2.dp))
        ShpCouponStampTag(
            text = "雙享",
            textColor = ecsuper_fuji_white,
            backgroundColor = ShpTheme.colors.shpTagPrimary
        )
    }
