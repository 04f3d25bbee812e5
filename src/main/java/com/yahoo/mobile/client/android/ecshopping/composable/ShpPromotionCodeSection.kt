/*
 * Renders a vertical list of promotion code offers, one row per offer, inside a single clickable
 * column, plus a themed preview fed with sample ongoing promotion codes. The preview turns each
 * code into a PromotionCodeOffer using the current Android context and then passes the list to the
 * section. Every row shares the column's one click handler and ripple, so rows are not clickable
 * on their own.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreOngoingPromotionCode
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
@Preview(showBackground = true, apiLevel = 33)
private fun PreviewShpPromotionCodeSection(
    @PreviewParameter(ShpPromotionCodeOfferListParameterProvider::class)
    ongoingPromotionCodes: List<ShpStoreOngoingPromotionCode>
) {
    // The offers are built inside composition because each PromotionCodeOffer needs LocalContext,
    // which only a composable can read.
    val offers by rememberUpdatedState(
        ongoingPromotionCodes.map {
            ShpItemPageSpecialOffer.PromotionCodeOffer(LocalContext.current, it)
        }
    )
    // Wrapping in ShpTheme lets ShpTag and the other parts read theme values in the preview as
    // they would in the app.
    ShpTheme {
        ShpPromotionCodeSection(offers = offers)
    }
}

@Composable
fun ShpPromotionCodeSection(
    offers: List<ShpItemPageSpecialOffer.PromotionCodeOffer>,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Remembered so the same interaction source, and with it any ripple in progress, survives
    // recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // The click sits on the whole column, so a tap anywhere in any row calls the one onClick,
    // which by default does nothing.
    val modifiers = modifier.clickable(
        indication = ripple(),
        interactionSource = interactionSource,
        onClick = onClick
    )

    Column(
        modifier = modifiers,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // An empty list gives an empty but still clickable column.
        offers.forEachIndexed { index, promotionCodeSpecialOffer ->
            Row(
                modifier = Modifier.defaultMinSize(minHeight = 36.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // A null tagHead shows an empty tag instead of failing.
                ShpTag(
                    text = promotionCodeSpecialOffer.tagHead ?: "",
                    fontSize = 14.sp,
                    style = ShpTagStyle.filledSecondary(),
                    modifier = Modifier.padding(end = 8.dp)
                )
                // A weight of 1f gives the description all width left after the tag and the
                // trailing arrow or spacer; a null tagDesc shows as empty text.
                ShpSpecialOfferOptionText(
                    title = promotionCodeSpecialOffer.tagDesc ?: "",
                    modifier = Modifier.weight(1f)
                )
                // Only the first row shows the arrow; the other rows keep the same width with a spacer
                if (index == 0) {
                    ShpArrowRight(modifier = Modifier.wrapContentWidth())
                } else {
                    Spacer(modifier = Modifier.width(24.dp))
                }
            }
        }
    }
}
