/*
 * Shows how much time a promotion has left as one line of coloured text. For the auction property,
 * a non-empty seller store name and a thin vertical divider come before the countdown. Both
 * previews build a promotion ending a fixed span from now and render it inside the matching
 * property theme.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.compose.theme.MNCTheme
import com.yahoo.mobile.client.android.monocle.compose.util.DateTimeUtils
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

import java.util.concurrent.TimeUnit

/**
 * Auction preview: the promotion ends three hours from now and has a seller, so the store-name
 * branch can be shown.
 */
@Composable
@Preview(showBackground = true)
private fun AucPromotionTimeLeftTextPreview() {
    val property = MNCAppProperty.Auction
    MNCTheme(
        property = property,
    ) {
        PromotionTimeLeftText(
            property = property,
            promotion = MNCPromotion(
                endTime = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(3),
                seller = MNCSeller.buildSeller {
                    id = "123"
                    name = "ABC 正品代購"
                }
            )
        )
    }
}

/**
 * Sas preview: the promotion ends three days from now and has no seller, so only the countdown
 * renders.
 */
@Composable
@Preview(showBackground = true)
private fun SasPromotionTimeLeftTextPreview() {
    val property = MNCAppProperty.Sas
    MNCTheme(
        property = property,
    ) {
        PromotionTimeLeftText(
            property = property,
            promotion = MNCPromotion(
                endTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3),
            )
        )
    }
}

@Composable
fun PromotionTimeLeftText(
    modifier: Modifier = Modifier,
    property: MNCAppProperty,
    promotion: MNCPromotion,
) {
    // The helper supplies both the text and its colour from the end time; this composable holds no
    // timer state, so the value is only computed again on recomposition.
    val timeLeft = DateTimeUtils.getPromotionTimeLeft(endTimeMillis = promotion.endTime)
    // The seller's store name is only shown for auction promotions
    val sellerStoreName = if (property == MNCAppProperty.Auction) {
        // An empty store name counts as missing, so no blank text or orphan divider is drawn.
        promotion.seller
            ?.storeName
            ?.takeIf { it.isNotEmpty() }
    } else null

    Row(
        modifier = modifier.wrapContentWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (sellerStoreName != null) {
            Text(
                text = sellerStoreName,
                modifier = Modifier.wrapContentWidth(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = MNCTheme.colors.textSecondary,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                ),
            )

            // A 1dp by 12dp divider acts as a vertical separator matching the 12sp text.
            Divider(
                modifier = Modifier.size(1.dp, 12.dp),
                color = MNCTheme.colors.textSecondary,
            )
        }

        // In a Row, weighted children are measured after the unweighted ones. The store name and
        // divider are sized first, and the countdown gets what is left; fill = false keeps it from
        // stretching past its content.
        Text(
            text = timeLeft.text,
            modifier = Modifier
                .wrapContentWidth()
                .weight(1f, fill = false),
            maxLines = 1,
            style = TextStyle(
                color = timeLeft.color,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            ),
        )
    }
}
