/*
 * Sample coupon stamps for Compose. Four private RowScope lambdas each draw one ShpCouponStampText
 * label, and lambda5 stacks four ShpCouponStamp calls in a column, giving each stamp one of those
 * lambdas. Each stamp's background uses the same ShpTheme tag color as the text it wraps.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * The label and its color token stay paired: the two money amounts here use shpTagVip, and the
 * other two labels use shpTagPrimary.
 */
private val lambda1: @Composable RowScope.() -> Unit = {
    ShpCouponStampText("$100", ShpTheme.colors.shpTagVip)
}

private val lambda2: @Composable RowScope.() -> Unit = {
    ShpCouponStampText("$50", ShpTheme.colors.shpTagVip)
}

private val lambda3: @Composable RowScope.() -> Unit = {
    ShpCouponStampText("$30", ShpTheme.colors.shpTagPrimary)
}

private val lambda4: @Composable RowScope.() -> Unit = {
    ShpCouponStampText("85折", ShpTheme.colors.shpTagPrimary)
}

/**
 * Stamps stay left-aligned, with 8.dp of padding around the group and 8.dp between stamps.
 */
private val lambda5: @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Calling lambda1() with no explicit receiver compiles only because the stamp's content
        // lambda supplies a RowScope receiver. Keep each background color matched to the color
        // used inside its lambda.
        ShpCouponStamp(background = ShpTheme.colors.shpTagVip) { lambda1() }
        ShpCouponStamp(background = ShpTheme.colors.shpTagVip) { lambda2() }
        ShpCouponStamp(background = ShpTheme.colors.shpTagPrimary) { lambda3() }
        ShpCouponStamp(background = ShpTheme.colors.shpTagPrimary) { lambda4() }
    }
}
