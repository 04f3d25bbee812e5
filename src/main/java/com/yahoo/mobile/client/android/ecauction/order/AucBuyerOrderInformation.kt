/*
 * Builds the buyer-facing status and sub-status lines for an auction order by mapping the order's
 * status, payment, cancellation and delivery fields to localized string resources. Dates that some
 * of those strings embed are formatted once, at construction, into the device's system time zone
 * and passed as format arguments. The `when` branches are re-evaluated on every property read,
 * while the date strings stay fixed from construction. Escrow texts come from a separate
 * AucBuyerEscrowInformation built from the same order.
 */
package com.yahoo.mobile.client.android.ecauction.order

import android.content.Context

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderStatus
import com.yahoo.mobile.client.android.ecauction.models.ItemsDeliveryStatus
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * The escrow helper and the context have defaults, so callers can pass only the order; passing
 * either one explicitly replaces the default.
 */
internal class AucBuyerOrderInformation (
    val order: AucOrder,
    private val escrowInformation: AucBuyerEscrowInformation = AucBuyerEscrowInformation(order),
    private val context: Context = ECSuperEnvironment.context
) : AucOrderInformation {
    /**
     * The value is null when the payment detail, its dueDateTime, or the parsed Instant is null.
     * In that case null is passed as the format argument unchanged. The pattern gives
     * year/month/day in the system zone, so an instant near midnight can show a different day on
     * devices in different zones.
     */
    private val payDueTime = AucInstantUtil.getInstantOrNull(order.payment.detail?.dueDateTime)?.run {
        DateTimeFormatter.ofPattern("yyyy/MM/dd")
            .withZone(ZoneId.systemDefault())
            .format(this)
    }

    /**
     * latestItemDeliveredInstant is already an Instant, so no parsing through AucInstantUtil is
     * needed. This value feeds the delivered-related branches and the BuyerHasChosenStoreAgain
     * branch.
     */
    private val deliveredTime = order.latestItemDeliveredInstant?.run {
        DateTimeFormatter.ofPattern("yyyy/MM/dd")
            .withZone(ZoneId.systemDefault())
            .format(this)
    }

    /**
     * This is shared by every cancellation, overdue and return branch of statusText. It is null
     * whenever the order has no cancel record or its dateTime cannot be parsed.
     */
    private val cancelTime = AucInstantUtil.getInstantOrNull(order.cancel?.dateTime)?.run {
        DateTimeFormatter.ofPattern("yyyy/MM/dd")
            .withZone(ZoneId.systemDefault())
            .format(this)
    }

    /**
     * Unlike the other three dates, this one adds 24-hour hours and minutes. It is shown only for
     * the two need-to-choose-store-again statuses.
     */
    private val rechooseStoreDueTime = AucInstantUtil.getInstantOrNull(order.shipping.detail?.rechoose?.dueDateTime)?.run {
        DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")
            .withZone(ZoneId.systemDefault())
            .format(this)
    }

    /**
     * This calls the provider and formats its Instant with the given pattern in the system zone.
     * It returns null without formatting when the provider yields null.
     */
    private fun formatDateTime(
        pattern: String = "yyyy/MM/dd",
        instantProvider: () -> Instant?
    ): String? =
        instantProvider()?.run {
            DateTimeFormatter.ofPattern(pattern)
                .withZone(ZoneId.systemDefault())
                .format(this)
        }

    /**
     * Both escrow texts are forwarded to escrowInformation unchanged.
     */
    override val escrowStatusText: String?
        get() = escrowInformation.escrowStatusText

    override val escrowSubStatusText: String?
        get() = escrowInformation.escrowSubStatusText

    /**
     * Any status not listed below yields an empty string, not null, which matches the non-null
     * return type.
     */
    override val statusText: String
        get() =
            when (order.status) {
                // For C2C credit-card payments, the text depends on whether payment is still in
                // progress. Every other payment type shows the payment due date instead.
                AucOrderStatus.Wait -> when (order.payment.type) {
                    AucOrder.Payment.Type.C2cCreditCard -> when (order.payment.status) {
                        AucOrder.Payment.Status.Paying ->
                            context.getString(R.string.auc_my_order_status_text_buyer_102_to_103)
                        else -> context.getString(R.string.auc_my_order_status_text_buyer_101_credit_card)
                    }
                    else -> context.getString(R.string.auc_my_order_status_text_buyer_101, payDueTime)
                }
                // This branch picks one of two texts depending on whether
                // ECOrderHelper.isMetroExpressOrder returns true for the order.
                AucOrderStatus.GetShippingIdForDelivery -> if (ECOrderHelper.isMetroExpressOrder(order)) {
                    context.getString(R.string.auc_my_order_status_text_buyer_119)
                } else {
                    context.getString(R.string.auc_my_order_status_text_buyer_205)
                }
                AucOrderStatus.BuyerPickup -> context.getString(R.string.auc_my_order_status_text_buyer_120)
                AucOrderStatus.SellerPickup -> context.getString(R.string.auc_my_order_status_text_buyer_121)
                AucOrderStatus.CargoLost -> context.getString(R.string.auc_my_order_status_text_buyer_122)
                AucOrderStatus.UnableContactSeller -> context.getString(R.string.auc_my_order_status_text_buyer_123)
                AucOrderStatus.CargoBroke -> context.getString(R.string.auc_my_order_status_text_buyer_124)
                AucOrderStatus.CargoAcceptFailed -> context.getString(R.string.auc_my_order_status_text_buyer_125)
                // The inner `when` has no `else`, so it must cover ALL, PARTIAL and NONE
                // exhaustively. Adding a value to ItemsDeliveryStatus will not compile until a
                // branch is added here. The NONE text takes no date argument.
                AucOrderStatus.WaitForDelivery, AucOrderStatus.PartialDelivered, AucOrderStatus.Delivered -> {
                    when (order.itemsDeliveryStatus) {
                        ItemsDeliveryStatus.ALL -> context.getString(R.string.auc_my_order_status_text_buyer_105_to_106_all, deliveredTime)
                        ItemsDeliveryStatus.PARTIAL -> context.getString(R.string.auc_my_order_status_text_buyer_105_to_106_part, deliveredTime)
                        ItemsDeliveryStatus.NONE -> context.getString(R.string.auc_my_order_status_text_buyer_105_to_106_none)
                    }
                }
                AucOrderStatus.BuyerPayOverdue -> context.getString(R.string.auc_my_order_status_text_buyer_113, cancelTime)
                // The text is chosen first by who cancelled, then by the reason. A buyer-side
                // BuyerWaived and a seller-side BuyerToldSellerToWaive both map to the same 226
                // text. A null cancel record or an unlisted source falls through to the 229 text.
                AucOrderStatus.BuyerCancel, AucOrderStatus.SellerCancel, AucOrderStatus.SystemCancel -> {
                    when (order.cancel?.source) {
                        AucOrder.Cancel.Source.Buyer ->
                            when (order.cancel?.reason) {
                                AucOrder.Cancel.Reason.BuyerWaived ->
                                    context.getString(
                                        R.string.auc_my_order_status_text_buyer_226, cancelTime)
                                else ->
                                    context.getString(
                                        R.string.auc_my_order_status_text_buyer_227, cancelTime)
                            }
                        // Seller cancellations with a reason other than SellerStockOut or
                        // BuyerToldSellerToWaive, including a null reason, use the 228 text.
                        AucOrder.Cancel.Source.Seller ->
                            when (order.cancel?.reason) {
                                AucOrder.Cancel.Reason.SellerStockOut ->
                                    context.getString(
                                        R.string.auc_my_order_status_text_buyer_225, cancelTime)
                                AucOrder.Cancel.Reason.BuyerToldSellerToWaive ->
                                    context.getString(
                                        R.string.auc_my_order_status_text_buyer_226, cancelTime)
                                else ->
                                    context.getString(
                                        R.string.auc_my_order_status_text_buyer_228, cancelTime)
                            }
                        else ->
                            context.getString(R.string.auc_my_order_status_text_buyer_229, cancelTime)
                    }
                }
                AucOrderStatus.DeliveryNeedChooseStoreAgain -> context.getString(R.string.auc_my_order_status_text_buyer_202, rechooseStoreDueTime)
                AucOrderStatus.DeliveryHasChosenStoreAgain -> context.getString(R.string.auc_my_order_status_text_buyer_203)
                // This uses the same rechoose deadline, with its time of day, as
                // DeliveryNeedChooseStoreAgain, but a different string.
                AucOrderStatus.BuyerNeedChooseStoreAgain -> context.getString(R.string.auc_my_order_status_text_buyer_208, rechooseStoreDueTime)
                // This branch passes the delivered date rather than the rechoose deadline as its
                // argument.
                AucOrderStatus.BuyerHasChosenStoreAgain -> context.getString(R.string.auc_my_order_status_text_buyer_209, deliveredTime)
                AucOrderStatus.InBuyerStore -> context.getString(R.string.auc_my_order_status_text_buyer_211)
                // These seven return and waive statuses all share one text, with the cancel date
                // as its argument.
                AucOrderStatus.ReturnDeliverCenter, AucOrderStatus.SellerNeedChooseStoreAgain,
                AucOrderStatus.SellerHasChosenStoreAgain, AucOrderStatus.SellerApplyCargoBack,
                AucOrderStatus.SellerWaived, AucOrderStatus.OverdueWaived, AucOrderStatus.InSellerStore ->
                    context.getString(R.string.auc_my_order_status_text_buyer_213_to_222, cancelTime)
                AucOrderStatus.DeliveryOverdue -> context.getString(R.string.auc_my_order_status_text_buyer_223_to_224, cancelTime)
                // Both delivering states share one text that takes no date argument.
                AucOrderStatus.Delivering, AucOrderStatus.DeliveringAgain ->
                    context.getString(R.string.auc_my_order_status_text_buyer_230_to_231)
                AucOrderStatus.DeliveredFailedAndRetry ->
                    context.getString(R.string.auc_my_order_status_text_buyer_234)
                // Both return-to-seller shipping states show the cancel date.
                AucOrderStatus.BackCargoDelivering, AucOrderStatus.ReturnPostOffice ->
                    context.getString(R.string.auc_my_order_status_text_buyer_235_to_237, cancelTime)
                else -> ""
            }

    /**
     * This text depends only on payment status, not on order status. For example, a Refund payment
     * on a delivered order still gets the 111 sub-status, and any other payment status gives an
     * empty string.
     */
    override val subStatusText: String
        get() =
            when (order.payment.status) {
                AucOrder.Payment.Status.Supplement ->
                    context.getString(R.string.auc_my_order_sub_status_text_buyer_105_110)
                AucOrder.Payment.Status.RefundAndSupplement ->
                    context.getString(R.string.auc_my_order_sub_status_text_buyer_106_112)
                AucOrder.Payment.Status.Refund ->
                    context.getString(R.string.auc_my_order_sub_status_text_buyer_111)
                else -> ""
            }
}
