/*
 * Renders one padded, full-width text row that shows the multi-quantity promotion base price. The
 * text comes from a string resource with the formatted price filled in. A preview on a white
 * background feeds it a fixed price. The caller's modifier applies only to the outer Surface, so
 * outside layout sizes the container while the inner padding stays fixed.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.multiQuantityPromotion

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.format

@Composable
fun MultiQtyPromotionBasePriceRow(
    basePrice: Double,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
    ) {
        // If format() returns null, the resource gets an empty string, so the row still shows its
        // label, just without a number.
        Text(
            text = stringResource(
                id = R.string.auc_mainpost_multi_qty_promotion_base_price,
                basePrice.format() ?: ""
            ),
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 16.dp)
                .fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun MultiQtyPromotionBasePriceRowPreview() = AuctionTheme {
    MultiQtyPromotionBasePriceRow(basePrice = 6000.0)
}
