/*
 * Draws one tier of a multi-quantity promotion form: a circled number icon, a fixed sentence, and
 * two outlined fields for the quantity and the total price, each with an error line beneath it.
 * The row keeps no state of its own. Values arrive as quantity and price, and each edit is passed
 * as a string to onQuantityChange or onPriceChange, so the caller must feed the new value back for
 * the field to change. A ConstraintLayout centres every sentence part on the quantity field and
 * uses a guideline to fix where both fields end. The enabled flag drives the icon and text colour
 * through tintColor.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.multiQuantityPromotion

import androidx.annotation.IntRange
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Visibility

import com.yahoo.mobile.client.android.ecauction.composable.numericTransformation
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.MultiQtyPromotionConfigRowSampleProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bob
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flowOf

/**
 * A row of the multi quantity promotion config.
 *
 * @param index the index of the row, selects the circled number icon
 * @param quantity the quantity of item to buy in the multi quantity promotion price
 * @param quantityError non-null if there is an error in message of amount field
 * @param price the total price to buy [quantity] items in the multi quantity promotion price
 * @param priceError non-null if there is an error in message of price field
 * @param clearFocusRequestFlow a flow for request to clear focus of fields
 */
@Composable
fun MultiQtyPromotionConfigRow(
    @IntRange(from = 0, to = 2)
    index: Int,
    onQuantityChange: (String) -> Unit,
    onPriceChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    quantity: Int? = null,
    quantityError: Error? = null,
    price: Double? = null,
    priceError: Error? = null,
    clearFocusRequestFlow: SharedFlow<Unit>? = MutableSharedFlow(),
    inputTransformation: ((String) -> String)? = ::numericTransformation,
) {
    // The index chooses the circled digit. Any value outside 0 to 2 reaches error() and throws
    // IllegalStateException during composition. The IntRange annotation is only checked by lint,
    // not at run time, so callers must keep to it.
    val iconVector = ImageVector.vectorResource(
        id = when (index) {
            0 -> R.drawable.auc_vt_ic_circled_one
            1 -> R.drawable.auc_vt_ic_circled_two
            2 -> R.drawable.auc_vt_ic_circled_three
            else -> error("unsupported index")
        }
    )
    val vectorPainter = rememberVectorPainter(image = iconVector)

    // The caller's modifier applies only to the Surface. The inner layout starts from a fresh
    // Modifier, so it always fills the width and is at least 88dp tall.
    Surface(modifier = modifier) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 88.dp)
        ) {
            val (
                refIcon,
                refDescriptionStart,
                refExceedDescription,
                refDescriptionEnd,
                refExceedQuantity,
                refExceedPrice,
            ) = createRefs()
            val (
                refExceedError,
                refPriceError,
            ) = createRefs()
            val guideLine = createGuidelineFromTop(68.dp)

            // The icon takes its vertical centre from the quantity field rather than the parent,
            // so it stays level with the fields whatever the row's height.
            Icon(
                modifier = Modifier.constrainAs(refIcon) {
                    top.linkTo(refExceedQuantity.top)
                    bottom.linkTo(refExceedQuantity.bottom)
                    start.linkTo(parent.start, 20.dp)
                },
                contentDescription = "",
                painter = vectorPainter,
                tint = tintColor(enabled = enabled).value,
            )

            // The sentence is built from three texts and the two fields laid out in a start-to-end
            // chain. Each element starts 12dp after the one before it and is vertically centred on
            // the quantity field.
            Text(
                modifier = Modifier.constrainAs(refDescriptionStart) {
                    top.linkTo(refExceedQuantity.top)
                    bottom.linkTo(refExceedQuantity.bottom)
                    start.linkTo(refIcon.end, 12.dp)
                },
                text = stringResource(id = R.string.auc_mainpost_multi_qty_promotion_config_row_desc_start),
                color = tintColor(enabled = enabled).value,
            )

            // A null quantity shows an empty field. If clearFocusRequestFlow is null, an empty
            // flowOf() is passed, so no clear-focus request ever arrives. If inputTransformation
            // is null, the identity function is used, so typed text is passed on unchanged.
            MultiQtyPromotionOutlinedTextField(
                modifier = Modifier
                    .size(width = 56.dp, height = 48.dp)
                    .constrainAs(refExceedQuantity) {
                        bottom.linkTo(guideLine, goneMargin = 20.dp)
                        start.linkTo(refDescriptionStart.end, 12.dp)
                    },
                value = quantity?.toString() ?: "",
                onValueChange = onQuantityChange,
                enabled = enabled,
                error = quantityError,
                clearFocusRequestFlow = clearFocusRequestFlow ?: flowOf(),
                inputTransformation = inputTransformation ?: { it },
            )

            Text(
                modifier = Modifier.constrainAs(refExceedDescription) {
                    top.linkTo(refExceedQuantity.top)
                    bottom.linkTo(refExceedQuantity.bottom)
                    start.linkTo(refExceedQuantity.end, 12.dp)
                },
                text = stringResource(id = R.string.auc_mainpost_multi_qty_promotion_config_row_desc_middle),
                color = tintColor(enabled = enabled).value,
            )

            MultiQtyPromotionOutlinedTextField(
                modifier = Modifier
                    .size(width = 96.dp, height = 48.dp)
                    .constrainAs(refExceedPrice) {
                        // Only the price field is tied to the parent's top. The quantity field
                        // gets its vertical position from the guideline alone.
                        top.linkTo(parent.top, 20.dp)
                        bottom.linkTo(guideLine, goneMargin = 20.dp)
                        start.linkTo(refExceedDescription.end, 12.dp)
                    },
                value = price?.toInt()?.toString() ?: "",
                onValueChange = onPriceChange,
                enabled = enabled,
                error = priceError,
                clearFocusRequestFlow = clearFocusRequestFlow ?: flowOf(),
                inputTransformation = inputTransformation ?: { it },
            )

            Text(
                modifier = Modifier.constrainAs(refDescriptionEnd) {
                    top.linkTo(refExceedQuantity.top)
                    bottom.linkTo(refExceedQuantity.bottom)
                    start.linkTo(refExceedPrice.end, 12.dp)
                },
                text = stringResource(id = R.string.auc_mainpost_multi_qty_promotion_config_row_desc_end),
                color = tintColor(enabled = enabled).value,
            )

            // The error text sits 8dp below its field and 10dp above the row's bottom. Invisible,
            // unlike Gone, keeps the text's space reserved, so the row does not change height when
            // an error appears. An Error whose message is null or blank is also hidden.
            Text(
                modifier = Modifier.constrainAs(refExceedError) {
                    top.linkTo(refExceedQuantity.bottom, 8.dp)
                    bottom.linkTo(parent.bottom, 10.dp)
                    start.linkTo(refExceedQuantity.start)
                    visibility = if (quantityError?.message.isNullOrBlank()) {
                        Visibility.Invisible
                    } else {
                        Visibility.Visible
                    }
                },
                text = quantityError?.message ?: "",
                style = MaterialTheme.typography.bodySmall.copy(ecsuper_fuji_solo_cup),
            )

            // Mirrors the quantity error text, but is anchored under the price field and driven by
            // priceError.
            Text(
                modifier = Modifier.constrainAs(refPriceError) {
                    top.linkTo(refExceedPrice.bottom, 8.dp)
                    bottom.linkTo(parent.bottom, 10.dp)
                    start.linkTo(refExceedPrice.start)
                    visibility = if (priceError?.message.isNullOrBlank()) {
                        Visibility.Invisible
                    } else {
                        Visibility.Visible
                    }
                },
                text = priceError?.message ?: "",
                style = MaterialTheme.typography.bodySmall.copy(ecsuper_fuji_solo_cup),
            )
        }
    }
}

/**
 * Renders one preview for each sample from the provider inside AuctionTheme. The change callbacks
 * do nothing, and the default clearFocusRequestFlow and inputTransformation are used.
 */
@Composable
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
private fun MultiQtyPromotionConfigRowPreview(
    @PreviewParameter(MultiQtyPromotionConfigRowSampleProvider::class)
    data: MultiQtyPromotionConfigRowSampleProvider.Data,
) {
    AuctionTheme {
        MultiQtyPromotionConfigRow(
            index = data.index,
            onQuantityChange = {},
            onPriceChange = {},
            enabled = data.enabled,
            quantity = data.quantity,
            quantityError = data.quantityError,
            price = data.price,
            priceError = data.priceError,
        )
    }
}

/**
 * Picks ecsuper_fuji_batcave when enabled and ecsuper_fuji_bob when disabled. rememberUpdatedState
 * returns a State whose value is replaced on each recomposition. Each call site keeps its own
 * remembered State, so the row holds four of them, one for the icon and one for each of the three
 * texts.
 */
@Composable
private fun tintColor(enabled: Boolean) = rememberUpdatedState(
    newValue = if (enabled) {
        ecsuper_fuji_batcave
    } else {
        ecsuper_fuji_bob
    }
)
