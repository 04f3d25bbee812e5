/*
 * Draws a bottom sheet of promotion-code offers with Jetpack Compose: a rounded title bar on top,
 * a list of offer rows filling the middle, and action buttons at the bottom. The caller passes a
 * State holding the offer list to ShpPromotionCodeSheet. That state goes to
 * PromotionCodeSheetContent, which reads it and lays out one PromotionCodeRow and one divider per
 * offer. Click callbacks are passed down unchanged: tapping a row reports the whole offer, and
 * tapping its copy line reports only the code string. The button visibility flags and handlers go
 * straight to ShpBottomSheetButtons.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.composable.ShpArrowRight
import com.yahoo.mobile.client.android.ecshopping.composable.ShpPromotionCodeOfferListParameterProvider
import com.yahoo.mobile.client.android.ecshopping.composable.ShpSpecialOfferOptionText
import com.yahoo.mobile.client.android.ecshopping.composable.ShpTag
import com.yahoo.mobile.client.android.ecshopping.composable.ShpTagStyle
import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomSheetButtons
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreOngoingPromotionCode
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Shows the formatted code text with a copy icon beside it and sends any tap on that pair to
 * onClick.
 */
@Composable
private fun CopyCodeRow(
    code: String,
    onClick: () -> Unit = {}
) {

    // The clickable sits on the Row rather than on the icon, so a tap on the text or on the icon
    // fires the same callback.
    Row(
        modifier = Modifier
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {

        // The raw code is a format argument to a string resource, so the surrounding wording comes
        // from resources while the code value is inserted as given.
        Text(
            text = stringResource(R.string.shp_product_item_special_offer_promotion_code, code),
            color = ShpTheme.colors.shpTextPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
        )

        // With a null contentDescription, accessibility services read only the text beside the
        // icon.
        Icon(
            modifier = Modifier.size(14.dp),
            painter = painterResource(R.drawable.shp_ic_copy),
            contentDescription = null,
            tint = ShpTheme.colors.shpIconHighlight
        )
    }
}


/**
 * Lays out one offer as tag, a middle column of description, optional copy line and deadline, then
 * a trailing arrow.
 */
@Composable
private fun PromotionCodeRow(
    offer: ShpItemPageSpecialOffer.PromotionCodeOffer,
    onClickOffer: (ShpItemPageSpecialOffer.PromotionCodeOffer) -> Unit = {},
    onClickCopyCode: (String) -> Unit = {}
) {
    // Remembered so the same interaction source, and with it the ripple state, survives
    // recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    // The inner copy line has its own clickable, so a tap there is handled by that child and runs
    // the copy callback rather than onClickOffer. Because defaultMinSize comes before padding, the
    // 36dp minimum includes the 24dp of vertical padding, which leaves at least 12dp for content.
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                onClick = { onClickOffer(offer) }
            )
            .defaultMinSize(minHeight = 36.dp)
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A null tagHead still draws the tag, only with empty text.
        ShpTag(
            text = offer.tagHead.orEmpty(),
            fontSize = 14.sp,
            modifier = Modifier.padding(horizontal = 16.dp),
            style = ShpTagStyle.filledSecondary()
        )

        // weight(1f) gives this column all the width the tag and arrow leave over, which keeps the
        // arrow against the end edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            ShpSpecialOfferOptionText(title = offer.tagDesc.orEmpty())
            // The copy line exists only when the offer has a code. The lambda is remembered with
            // code and callback as keys, so CopyCodeRow gets the same instance until one of them
            // changes.
            offer.code?.let { code ->
                CopyCodeRow(code, onClick = remember(code, onClickCopyCode) { { onClickCopyCode(code) } })
            }
            // A null deadline still emits an empty Text, so the 4dp spacing below the copy line or
            // description stays in place.
            Text(
                text = offer.deadline.orEmpty(),
                color = ShpTheme.colors.shpTextTertiary,
                fontSize = 14.sp,
                fontWeight = FontWeight.W400
            )
        }

        // The row aligns children to the top, but the arrow overrides that to sit at the row's
        // vertical centre.
        ShpArrowRight(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .wrapContentWidth()
                .align(Alignment.CenterVertically)
        )
    }
}


@Composable
private fun PromotionCodeSheetContent(
    state: State<List<ShpItemPageSpecialOffer.PromotionCodeOffer>>,
    modifier: Modifier = Modifier,
    onClickOffer: (ShpItemPageSpecialOffer.PromotionCodeOffer) -> Unit = {},
    onClickCopyCode: (String) -> Unit = {}
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // state.value is read inside this composable, so a new list recomposes this column. An
        // empty list draws only the background. A divider follows every row, the last one
        // included.
        state.value.forEach { specialOfferOption ->
            PromotionCodeRow(
                offer = specialOfferOption,
                onClickOffer = onClickOffer,
                onClickCopyCode = onClickCopyCode
            )
            Divider(
                color = ShpTheme.colors.shpSingleLineSecondary
            )
        }
    }
}


/**
 * The default state wraps an empty list, so the sheet shows its title and buttons with no offer
 * rows.
 */
@Composable
fun ShpPromotionCodeSheet(
    state: State<List<ShpItemPageSpecialOffer.PromotionCodeOffer>> = rememberUpdatedState(emptyList()),
    showBuyNowButton: Boolean = false,
    showAddToCartButton: Boolean = false,
    showReplenishNotifyButton: Boolean = false,
    showNotifyMeWhenStartButton: Boolean = false,
    onClickBuyNowButton: () -> Unit = {},
    onClickAddToCartButton: () -> Unit = {},
    onClickReplenishNotifyButton: () -> Unit = {},
    onClickNotifyMeWhenStartButton: () -> Unit = {},
    onClickClose: () -> Unit = {},
    onClickOffer: (ShpItemPageSpecialOffer.PromotionCodeOffer) -> Unit = {},
    onClickCopyCode: (String) -> Unit = {}
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the top corners are rounded, matching a sheet that rises from the bottom edge.
        ShpModalBottomSheetTitleBar(
            title = stringResource(R.string.shp_promotion_code),
            modifier = Modifier.clip(
                RoundedCornerShape(
                    topStart = 8.dp,
                    topEnd = 8.dp
                )
            ),
            onClickClose = onClickClose
        )
        // weight(1f) stretches the offer area across all height not taken by the title bar and
        // buttons, which holds the buttons at the bottom of the full-size column.
        PromotionCodeSheetContent(
            state = state,
            modifier = Modifier
                .background(ShpTheme.colors.shpBackgroundLevel2)
                .weight(1f),
            onClickOffer = onClickOffer,
            onClickCopyCode = onClickCopyCode
        )
        ShpBottomSheetButtons(
            showBuyNowButton = showBuyNowButton,
            showAddToCartButton = showAddToCartButton,
            showReplenishNotifyButton = showReplenishNotifyButton,
            showNotifyMeWhenStartButton = showNotifyMeWhenStartButton,
            onClickBuyNowButton = onClickBuyNowButton,
            onClickAddToCartButton = onClickAddToCartButton,
            onClickReplenishNotifyButton = onClickReplenishNotifyButton,
            onClickNotifyMeWhenStartButton = onClickNotifyMeWhenStartButton,
        )
    }
}


@Preview(apiLevel = 33, heightDp = 600)
@Composable
private fun PreviewShpPromotionCodeSheet(
    @PreviewParameter(ShpPromotionCodeOfferListParameterProvider::class, 1)
    ongoingPromotionCodes: List<ShpStoreOngoingPromotionCode>
) {
    // LocalContext is read here because the offer constructor takes a context along with each
    // ongoing promotion code.
    val state = rememberUpdatedState(newValue = ongoingPromotionCodes.map {
        ShpItemPageSpecialOffer.PromotionCodeOffer(
            context = LocalContext.current,
            promotionCode = it
        )
    })
    ShpTheme {
        // The gray backdrop and 32dp top padding leave the rounded top corners of the sheet
        // visible in the preview.
        Box(
            modifier = Modifier
                .background(Color.Gray)
                .padding(top = 32.dp)
        ) {
            ShpPromotionCodeSheet(
                state = state,
                showBuyNowButton = true,
                showAddToCartButton = true,
            )
        }
    }
}
