/*
 * Renders the promotion products screen's bottom bar from the view model's promotion detail. When
 * the promotion is valid, it shows a trial row with status text, billing text, an edit button and
 * a checkout button, placed by a custom multi-content measure policy. On MIP pages, when the
 * promotion is invalid and not started, it shows a remind button instead. The row finds its
 * promotion in the first item line of the trial response through the caller's lambda. The text
 * builders read the page type and cart from the view model and amounts from the trial billing.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRule
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionType
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpUnElevatedRoundedButton
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionTrialResponse
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpTrialItemLinePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel.ShpPromotionProductsViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.core.R

import kotlin.math.roundToInt

/**
 * Composable function for the promotion products screen bottom footer.
 * @param isInRemind Whether the remind push notification is on.
 * @param findTrialPromotion Lambda to extract selected promotion from promotion trial response.
 * @param onEditClick Callback for edit button click.
 * @param onCheckoutClick Callback for checkout button click.
 * @param onNotifyClick Callback for remind push notification button click.
 * @param promotionTrial Response data of promotion trial.
 * @param modifier Modifier.
 */
@Composable
fun ShpPromotionFooter(
    isInRemind: Boolean,
    findTrialPromotion: (promotionId: String, promotions: List<ShpTrialItemLinePromotion>?) -> ShpTrialItemLinePromotion?,
    onEditClick: () -> Unit,
    onCheckoutClick: () -> Unit,
    onNotifyClick: () -> Unit,
    modifier: Modifier = Modifier,
    promotionTrial: ShpPromotionTrialResponse? = null,
    viewModel: ShpPromotionProductsViewModel = viewModel()
) {
    // The state stays null until the LiveData emits, and while it is null the box draws only its
    // background.
    val promotion = viewModel.promotionDetail.observeAsState().value
    Box(
        modifier = modifier
            .background(ShpTheme.colors.shpBackgroundLevel2)
            .fillMaxWidth()
    ) {
        if (promotion != null && promotion.isValid()) {
            ShpPromotionProductTrial(
                promotionTrial = promotionTrial,
                findTrialPromotion = findTrialPromotion,
                onEditClick = onEditClick,
                onCheckoutClick = onCheckoutClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 68.dp)
                    .padding(10.dp)
            )
        }
        // This branch needs !isValid() and the one above needs isValid(), so at most one of the
        // two children is shown.
        if (promotion != null && !promotion.isValid() && !promotion.isStarted() &&
            viewModel.pageType == ShpPromotionProductsFragment.PageType.MIP
        ) {
            // When remind is already on, the label and colour switch to the cancel wording and
            // tertiary colour, so the same click callback serves as a toggle.
            val text = if (isInRemind) {
                stringResource(R.string.shp_flash_sale_product_notify_cancel)
            } else {
                stringResource(R.string.shp_flash_sale_product_notify)
            }
            ShpUnElevatedRoundedButton(
                title = text,
                modifier = Modifier.fillMaxWidth(),
                enabledColor = if (isInRemind) {
                    ShpTheme.colors.shpTextTertiary
                } else {
                    ShpTheme.colors.shpRemindButtonBgActive
                },
                onClick = onNotifyClick
            )
        }
    }
}

/**
 * The preview leaves promotionTrial null and its stub lambda returns an unfulfilled PP promotion
 * with id 0.
 */
@Preview(showBackground = true)
@Composable
internal fun ShpPromotionFooterPreview() {
    ShpTheme {
        ShpPromotionFooter(
            isInRemind = false,
            findTrialPromotion = { _, _ ->
                ShpTrialItemLinePromotion(
                    type = ShpPromotionType.PP,
                    id = 0L,
                    isFulfilled = false,
                    shortTotal = null,
                    shortQuantity = null,
                    rule = ShpPromotionRule(),
                    rules = emptyList()
                )
            },
            onEditClick = {},
            onCheckoutClick = {},
            onNotifyClick = {}
        )
    }
}

@Composable
private fun ShpPromotionProductTrial(
    promotionTrial: ShpPromotionTrialResponse?,
    findTrialPromotion: (promotionId: String, promotions: List<ShpTrialItemLinePromotion>?) -> ShpTrialItemLinePromotion?,
    onEditClick: () -> Unit,
    onCheckoutClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ShpPromotionProductsViewModel = viewModel()
) {
    // Only the first item line's promotions are searched, keyed by the view model's promotionId. A
    // null response or null itemLines passes a null list to the lambda.
    val promotion = findTrialPromotion(
        viewModel.promotionId,
        promotionTrial?.itemLines?.get(0)?.promotions
    )
    // The status slot is always composed. Without a matched promotion or a response, getStatusText
    // falls back to the no-product message.
    val status = @Composable {
        Text(
            text = getStatusText(promotion = promotion, response = promotionTrial),
            color = ShpTheme.colors.shpTextPrimary,
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
    val billing = @Composable {
        // Billing is emitted only when the trial has at least one item line. Otherwise slot 1 is
        // empty, which the measure policy handles with firstOrNull.
        if (promotionTrial != null && (promotionTrial.itemLines?.isNotEmpty() == true)) {
            Text(
                text = getBillingText(promotion = promotion, response = promotionTrial),
                color = ShpTheme.colors.shpTextPrimary,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
    val editButton = @Composable {
        // The edit button uses the same condition as billing, so slot 2 can also be empty. Its
        // size comes from the 56x24dp minimum.
        if (promotionTrial != null && (promotionTrial.itemLines?.isNotEmpty() == true)) {
            TextButton(
                onClick = onEditClick,
                modifier = Modifier.defaultMinSize(minWidth = 56.dp, minHeight = 24.dp)
            ) {
            }
        }
    }
    // Checkout is always composed, which lets the measure policy call first() on slot 3. It is
    // enabled only when item lines exist.
    val checkoutButton = @Composable {
        ShpUnElevatedRoundedButton(
            title = stringResource(R.string.shp_promotion_go_checkout),
            modifier = Modifier.defaultMinSize(minWidth = 90.dp),
            enabled = promotionTrial != null && (promotionTrial.itemLines?.isNotEmpty() == true),
            onClick = onCheckoutClick
        )
    }
    // The order of this list fixes the slot indices 0 to 3 that the measure policy reads.
    Layout(
        contents = listOf(status, billing, editButton, checkoutButton),
        modifier = modifier,
        measurePolicy = object : MultiContentMeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<List<Measurable>>,
                constraints: Constraints
            ): MeasureResult {
                // Zeroing the minimums lets each child take its natural size instead of being
                // stretched to the caller's fillMaxWidth and 68dp minimum height.
                val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
                val statusPlaceable = measurables[0].first().measure(looseConstraints)
                val billingPlaceable = measurables[1].firstOrNull()?.measure(looseConstraints)
                val editButtonPlaceable = measurables[2].firstOrNull()?.measure(looseConstraints)
                val checkoutButtonPlaceable = measurables[3].first().measure(looseConstraints)

                // This lines up the edit button's first baseline with the status text's. For
                // example, a status baseline of 20px and an edit baseline of 14px place the button
                // at y = 6.
                val baselineOffset = if (editButtonPlaceable != null) {
                    statusPlaceable[FirstBaseline] - editButtonPlaceable[FirstBaseline]
                } else {
                    0
                }
                val statusHeight = statusPlaceable.height

                // The row height is status plus billing, capped at the checkout button's height.
                // For example, 40 + 30 = 70 against a 48px button gives 48. The 5dp billing gap is
                // not counted here.
                val height = (statusHeight + (billingPlaceable?.height ?: 0))
                    .coerceAtMost(checkoutButtonPlaceable.height)

                // The row always spans the full max width, so the checkout button can be
                // right-aligned against it.
                return layout(constraints.maxWidth, height) {
                    statusPlaceable.place(0, 0)
                    // The edit button sits directly after the status text's measured width.
                    editButtonPlaceable?.place(statusPlaceable.width, baselineOffset)
                    // Billing starts 5dp below the bottom of the status text.
                    billingPlaceable?.place(0, statusHeight + 5.dp.roundToPx())
                    // Checkout is right-aligned and vertically centred on the row height. For
                    // example, a row of 30px and a button of 48px give y = (30 - 48) * 0.5 = -9.
                    checkoutButtonPlaceable.place(
                        constraints.maxWidth - checkoutButtonPlaceable.width,
                        ((height - checkoutButtonPlaceable.height) * 0.5).roundToInt(),
                    )
                }
            }
        }
    )
}

@Composable
private fun getBillingText(
    promotion: ShpTrialItemLinePromotion?,
    response: ShpPromotionTrialResponse,
    viewModel: ShpPromotionProductsViewModel = viewModel()
): AnnotatedString {
    // The item count comes from the cart's spec count, not from the trial response.
    val itemCount = viewModel.cart.getSpecCount()

    // A null promotion yields empty text, so the billing line renders blank.
    return if (promotion != null) {
        val pageType = viewModel.pageType
        val priceColor = ShpTheme.colors.shpTextPrice
        val subtotalColor = ShpTheme.colors.shpTextTertiary

        // Add item count
        val billingText = stringResource(
            R.string.shp_promotion_criteria_current_status,
            itemCount.toString()
        )
        val totalPrice = ShpStringUtils.getPrice(response.billing.totalPrice)
        val subtotalPrice = response.billing.subtotalPrice
        // A struck-through subtotal is shown only outside GWP pages, for a fulfilled promotion,
        // and when the subtotal string is non-empty and differs from the total, compared ignoring
        // case.
        if (pageType != ShpPromotionProductsFragment.PageType.GWP &&
            promotion.isFulfilled && subtotalPrice.isNotEmpty() &&
            !subtotalPrice.equals(response.billing.totalPrice, ignoreCase = true)
        ) {
            buildAnnotatedString {
                append(billingText)
                append(" ")

                // Add final price
                withStyle(SpanStyle(color = priceColor)) {
                    append(totalPrice)
                }
                append(" ")

                // Add subtotal price
                withStyle(
                    SpanStyle(
                        color = subtotalColor,
                        textDecoration = TextDecoration.LineThrough
                    )
                ) {
                    append(ShpStringUtils.getPrice(subtotalPrice))
                }
            }
        } else {
            // Otherwise the count text and the formatted total are joined by one space, with no
            // colour spans.
            AnnotatedString("$billingText $totalPrice")
        }
    } else {
        AnnotatedString("")
    }
}

@Composable
private fun getStatusText(
    promotion: ShpTrialItemLinePromotion?,
    response: ShpPromotionTrialResponse?,
    viewModel: ShpPromotionProductsViewModel = viewModel()
): AnnotatedString {
    // Both the matched promotion and the response are needed. Without them, the no-product message
    // is shown.
    return if (promotion != null && response != null) {
        val context = LocalContext.current
        val pageType = viewModel.pageType
        // The status wording comes from the promotion itself and needs the Android context to
        // resolve it.
        val trialStatus = promotion.getTrialStatus(context)
        if (promotion.isFulfilled) {
            val savedAmount = response.billing.getSavedAmount()
            // Savings are added only for a positive saved amount outside GWP pages. They are
            // appended directly after the status, with no separator.
            if (savedAmount > 0 && pageType != ShpPromotionProductsFragment.PageType.GWP) {
                val savings = stringResource(
                    R.string.shp_promotion_criteria_save_amount,
                    ShpStringUtils.getPrice(savedAmount)
                )
                buildAnnotatedString {
                    append(trialStatus)

                    // Add savings
                    append(savings)
                }
            } else {
                AnnotatedString(trialStatus)
            }
        } else {
            // An unfulfilled promotion shows its whole status in the price colour to mark the
            // criteria as not yet met.
            buildAnnotatedString {
                withStyle(SpanStyle(color = ShpTheme.colors.shpTextPrice)) {
                    append(trialStatus)
                }
            }
        }
    } else {
        AnnotatedString(stringResource(R.string.shp_promotion_select_no_product))
    }
}
