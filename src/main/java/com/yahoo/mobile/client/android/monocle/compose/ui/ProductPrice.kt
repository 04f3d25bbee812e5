/*
 * Renders a product's price spec as one horizontal row of up to three texts: the main price, an
 * optional hint and an optional second price that can be struck through. A null hint or second
 * price is drawn as an empty text rather than left out. Text colors come from MNCTheme, so the
 * preview wraps the row in that theme.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresentSpec
import com.yahoo.mobile.client.android.monocle.compose.theme.MNCTheme

@Composable
fun ProductPrice(
    modifier: Modifier = Modifier,
    priceSpec: ProductPricePresentSpec,
) {
    // Children run left to right and are centered vertically, so the 16sp main price and the 12sp
    // texts line up on their centers. Each text wraps its content, so a long price1 takes room
    // from the texts after it.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The main price may wrap to two lines before being cut off with an ellipsis.
        Text(
            priceSpec.price1,
            modifier = Modifier.wrapContentSize(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = TextStyle(
                color = MNCTheme.colors.textPrice,
                fontSize = 16.sp,
                lineHeight = 16.sp,
            )
        )
        // A null priceHint becomes an empty string, so this Text stays in the row with no visible
        // content, and price2 then follows price1 with only its own 4dp start gap.
        Text(
            priceSpec.priceHint ?: "",
            modifier = Modifier.wrapContentSize(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = TextStyle(
                color = MNCTheme.colors.textSecondaryAlt,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
        )
        // strikePrice2 set to true draws a line through this text; false sets textDecoration to
        // null, so the text has no decoration.
        Text(
            priceSpec.price2 ?: "",
            modifier = Modifier.wrapContentSize().padding(start = 4.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = TextStyle(
                color = MNCTheme.colors.textSecondaryAlt,
                fontSize = 12.sp,
                lineHeight = 16.sp,
                textDecoration = if (priceSpec.strikePrice2) TextDecoration.LineThrough else null
            )
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun ProductPricePreview() {
    MNCTheme {
        // All four fields are filled and strikePrice2 is false, so the preview shows all three
        // texts with no strike-through.
        ProductPrice(priceSpec = ProductPricePresentSpec(
            price1 = "$7.99",
            priceHint = "$7.99",
            price2 = "$7.99",
            strikePrice2 = false
        ))
    }
}
