/*
 * Shows a one-line hint that pairs a small rounded label chip with a longer explanatory text, both
 * taken from string resources and colored through ShpTheme. The caller's modifier is applied only
 * to the outer Row, so the inner chip and text keep their own fixed styling. The two previews
 * render the same hint inside ShpTheme, once on the default background and once on a black one.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpDualPromotionHint(
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Background comes before padding in the chain, so the 4dp rounded fill spans the 4dp
        // horizontal inset and the label text sits inside the chip.
        Text(
            text = stringResource(R.string.shp_item_dual_promotion_label),
            modifier = Modifier
                .background(ShpTheme.colors.shpTagPrimary, shape = RoundedCornerShape(4.dp))
                .padding(horizontal = 4.dp),
            color = ShpTheme.colors.shpTextFourth,
            fontSize = 12.sp
        )
        // In a Row, this square 8dp spacer acts as a fixed 8dp horizontal gap between the chip and
        // the hint text.
        Spacer(
            modifier = Modifier.size(8.dp)
        )
        Text(
            text = stringResource(R.string.shp_hint_dual_promotion_tag),
            color = ShpTheme.colors.shpTextPrimary,
            fontSize = 14.sp
        )
    }
}

@Preview(widthDp = 360, heightDp = 100, showBackground = true)
@Composable
private fun PreviewShpDualPromotionHint_Light() {
    ShpTheme {
        ShpDualPromotionHint()
    }
}

/**
 * The color literal is ARGB, fully opaque black, for checking how the themed colors read on a dark
 * canvas.
 */
@Preview(widthDp = 360, heightDp = 100, showBackground = true, backgroundColor = 0XFF000000)
@Composable
private fun PreviewShpDualPromotionHint_Dark() {
    ShpTheme {
        ShpDualPromotionHint()
    }
}
