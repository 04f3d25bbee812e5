/*
 * Turns an AucOrder into the text a seller sees for it: a main status line, a secondary line, and
 * escrow lines handed to AucSellerEscrowInformation. Three timestamps from the order are formatted
 * into strings once, when the object is built. The status getters then pick a string resource by
 * order status, payment type and status, delivery progress, and cancel source and reason, filling
 * in one of those cached times where the resource takes one. The two status getters re-read the
 * order on every access, while the three times stay as they were at construction. Any status
 * without a branch gives an empty string.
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
 * Both collaborators have defaults when omitted: the escrow helper is built from this same order,
 * and the Context comes from ECSuperEnvironment.
 */
internal class AucSellerOrderInformation(
    val order: AucOrder,
    private val escrowInformation: AucSellerEscrowInformation = AucSellerEscrowInformation(order),
    private val context: Context = ECSuperEnvironment.context
) : AucOrderInformation {
    /**
     * Runs the supplier and formats its Instant with the given pattern in the device's default
     * time zone. A null Instant returns null without building a formatter. The default pattern
     * shows only the day, so two instants on the same local day give equal strings.
     */
    private fun formatDateTime(
        pattern: String = "yyyy/MM/dd",
        getDateTime: () -> Instant?
    ): String? {
        return getDateTime()?.let {
            DateTimeFormatter.ofPattern(pattern)
                .withZone(ZoneId.systemDefault())
                .format(it)
        }
    }

    /**
     * Property initializers run at construction in declaration order, after the constructor
     * parameters are set, so the order is read here only once. statusText later uses this cached
     * string for the delivered texts and for BuyerHasChosenStoreAgain.
     */
    private val deliveredTime: String? = formatDateTime {
        order.latestItemDeliveredInstant
    }

    /**
     * Null when order.cancel is null; otherwise any null from AucInstantUtil.getInstantOrNull
     * passes straight through. Every cancelled and returned status uses it, and so does
     * BuyerPayOverdue.
     */
    private val cancelTime: String? = formatDateTime {
        AucInstantUtil.getInstantOrNull(order.cancel?.dateTime)
    }

    /**
     * The only time shown with hour and minute, in 24-hour form. The ?. chain makes it null when
     * the shipping detail or its rechoose part is missing.
     */
    private val rechooseStoreDueTime: String? = formatDateTime("yyyy/MM/dd HH:mm") {
        AucInstantUtil.getInstantOrNull(order.shipping.detail?.rechoose?.dueDateTime)
    }

    /**
     * Both escrow lines are read from the helper on each access rather than cached here.
     */
    override val escrowStatusText: String? get() = escrowInformation.escrowStatusText
    override val escrowSubStatusText: String? get() = escrowInformation.escrowSubStatusText
    /**
     * Picks one seller-facing resource by order.status first, then narrows by payment, delivery or
     * cancel details inside the branch. Statuses not named here reach the final else and give an
     * empty string, never null, since the type is non-null.
     */
    override val statusText: String get() {
        return when (order.status) {
            AucOrderStatus.Wait -> {
                // In Wait, only a C2cCreditCard payment that is still Paying gets the seller_102
                // text. Every other payment type, or any other status of that type, falls back to
                // seller_101.
                when (order.payment.type) {
                    AucOrder.Payment.Type.C2cCreditCard -> {
                        // 交易方式為 C2C 信用卡交易
                        when (order.payment.status) {
                            AucOrder.Payment.Status.Paying -> {
                                // 102 未付款/未付款 (賣家用)
                                context.getString(R.string.auc_my_order_status_text_seller_102)
                            }
                            else -> {
                                // 101 未付款/處理中 (賣家用)
                                context.getString(R.string.auc_my_order_status_text_seller_101)
                            }
                        }
                    }
                    else -> {
                        // 101 未付款/處理中 (賣家用)
                        context.getString(R.string.auc_my_order_status_text_seller_101)
                    }
                }
            }
            // These three order statuses share one branch, so the text depends on
            // order.itemsDeliveryStatus and not on which of the three is set. For example, a
            // Delivered order whose items report PARTIAL still shows the part text.
            AucOrderStatus.WaitForDelivery,
            AucOrderStatus.PartialDelivered,
            AucOrderStatus.Delivered -> {
                // This inner when has no else branch, so it compiles only while ALL, PARTIAL and
                // NONE cover every ItemsDeliveryStatus value. A new value needs its own branch
                // here.
                when (order.itemsDeliveryStatus) {
                    ItemsDeliveryStatus.ALL -> {
                        // Only orders that ECOrderHelper reports as Cvs or PostCod, and whose
                        // payment is still NotPay, get seller_207. A paid order of those kinds, or
                        // an order of any other shipping kind, gets the all-shipped text. Both
                        // texts take deliveredTime.
                        if (ECOrderHelper.isCvsOrder(order) || ECOrderHelper.isPostCodOrder(order)) {
                            when (order.payment.status) {
                                AucOrder.Payment.Status.NotPay -> {
                                    // 207️⃣ 商品/已出貨
                                    context.getString(R.string.auc_my_order_status_text_seller_207, deliveredTime)
                                }
                                else -> {
                                    // 105 商品/已經出貨 (所有商品都已出貨(all), 賣家用)
                                    context.getString(R.string.auc_my_order_status_text_seller_105_to_106_all, deliveredTime)
                                }
                            }
                        } else {
                            // 105 商品/已經出貨 (所有商品都已出貨(all), 賣家用)
                            context.getString(R.string.auc_my_order_status_text_seller_105_to_106_all, deliveredTime)
                        }
                    }
                    // PARTIAL ignores both payment status and shipping kind.
                    ItemsDeliveryStatus.PARTIAL -> {
                        // 106 商品/已經出貨 (部分商品已出貨(part), 賣家用)
                        context.getString(R.string.auc_my_order_status_text_seller_105_to_106_part, deliveredTime)
                    }
                    // Nothing has shipped yet, so payment status decides the text. NotPay shows
                    // the same not-yet-shipped text as the else branch.
                    ItemsDeliveryStatus.NONE -> {
                        // The when takes the first matching branch, and statuses such as Refund or
                        // UnderPayment reach the else text.
                        when (order.payment.status) {
                            AucOrder.Payment.Status.Paying -> {
                                // 102 未付款/未付款 (賣家用)
                                context.getString(R.string.auc_my_order_status_text_seller_102)
                            }
                            AucOrder.Payment.Status.NotPay -> {
                                // 105 - 106 商品尚未出貨(none), 賣家用
                                context.getString(R.string.auc_my_order_status_text_seller_105_to_106_none)
                            }
                            AucOrder.Payment.Status.Paid -> {
                                // 103 已付款/未出貨 (賣家用)
                                context.getString(R.string.auc_my_order_status_text_seller_103)
                            }
                            else -> {
                                // 105 - 106 商品尚未出貨(none), 賣家用
                                context.getString(R.string.auc_my_order_status_text_seller_105_to_106_none)
                            }
                        }
                    }
                }
            }
            // Uses cancelTime even though this status is outside the cancel group below, so the
            // text is filled from order.cancel when present.
            AucOrderStatus.BuyerPayOverdue -> {
                // 113️⃣ 訂單已取消(賣家已出貨)
                context.getString(R.string.auc_my_order_status_text_seller_113, cancelTime)
            }
            AucOrderStatus.BuyerCancel,
            AucOrderStatus.SellerCancel,
            AucOrderStatus.SystemCancel -> {
                // A null cancel block gives a null source. That matches no named branch and lands
                // in the final else, so the general seller_229 text is shown.
                when (order.cancel?.source) {
                    // Any buyer cancel reason other than BuyerWaived, including a null reason,
                    // gets seller_227.
                    AucOrder.Cancel.Source.Buyer -> {
                        when (order.cancel?.reason) {
                            AucOrder.Cancel.Reason.BuyerWaived -> {
                                // 226 訂單已取消 （買方已經 豁免運送要求, 賣家用)
                                context.getString(R.string.auc_my_order_status_text_seller_226, cancelTime)
                            }
                            else -> {
                                // 227 訂單已取消 由於賣家此筆訂單取消時間逾期未出貨 (賣家用)
                                context.getString(R.string.auc_my_order_status_text_seller_227, cancelTime)
                            }
                        }
                    }
                    AucOrder.Cancel.Source.Seller -> {
                        when (order.cancel?.reason) {
                            AucOrder.Cancel.Reason.SellerStockOut -> {
                                // 225 訂單已取消 （賣家無庫存, 賣家用)
                                context.getString(R.string.auc_my_order_status_text_seller_225, cancelTime)
                            }
                            // Reuses the seller_226 resource from the buyer-side BuyerWaived case,
                            // so both waiver paths show the same text.
                            AucOrder.Cancel.Reason.BuyerToldSellerToWaive -> {
                                // 226 訂單已取消 （買方已經 豁免運送要求, 賣家用)
                                context.getString(R.string.auc_my_order_status_text_seller_226, cancelTime)
                            }
                            else -> {
                                // 228 訂單已取消 （賣家主動取消, 賣家用)
                                context.getString(R.string.auc_my_order_status_text_seller_228, cancelTime)
                            }
                        }
                    }
                    AucOrder.Cancel.Source.System -> {
                        // Both conditions must hold. A SysLogisticCheckFailed reason with any
                        // other shipping status, or that shipping status with another reason,
                        // falls to seller_229. The shipping status is a plain string compared
                        // exactly, so its spelling and case must match.
                        if (order.cancel?.reason == AucOrder.Cancel.Reason.SysLogisticCheckFailed &&
                            order.shipping.status == "cargoAcceptFailed") {
                            // 206 訂單已取消 （物流收款配送失敗, 賣家用)
                            context.getString(R.string.auc_my_order_status_text_seller_206, cancelTime)
                        } else {
                            // 229 訂單已取消 （單子逾期未付/未出貨等系統狀況, 賣家用)
                            context.getString(R.string.auc_my_order_status_text_seller_229, cancelTime)
                        }
                    }
                    else -> {
                        // 229 訂單已取消 （單子逾期未付/未出貨等系統狀況, 賣家用)
                        context.getString(R.string.auc_my_order_status_text_seller_229, cancelTime)
                    }
                }
            }
            AucOrderStatus.GetShippingIdForDelivery -> {
                // ECOrderHelper.isMetroExpressOrder alone decides between the two collected texts;
                // neither takes a time argument.
                if (ECOrderHelper.isMetroExpressOrder(order)) {
                    // 119️⃣ 交貨便已完成/已集貨
                    context.getString(R.string.auc_my_order_status_text_seller_119)
                } else {
                    // 205️⃣ 已完成/已集貨
                    context.getString(R.string.auc_my_order_status_text_seller_205)
                }
            }
            AucOrderStatus.BuyerPickup -> {
                // 120️⃣ 商品/已送達
                context.getString(R.string.auc_my_order_status_text_seller_120)
            }
            AucOrderStatus.SellerPickup -> {
                // 121️⃣ 商品/已送達
                context.getString(R.string.auc_my_order_status_text_seller_121)
            }
            AucOrderStatus.CargoLost -> {
                // 122️⃣ 訂單/提供收件人資訊
                context.getString(R.string.auc_my_order_status_text_seller_122)
            }
            AucOrderStatus.UnableContactSeller -> {
                // 123️⃣ 訂單/物流逾期未銷單
                context.getString(R.string.auc_my_order_status_text_seller_123)
            }
            AucOrderStatus.CargoBroke -> {
                // 124️⃣ 訂單/物流配送中
                context.getString(R.string.auc_my_order_status_text_seller_124)
            }
            AucOrderStatus.CargoAcceptFailed -> {
                // 125️⃣ 訂單/配送失敗
                context.getString(R.string.auc_my_order_status_text_seller_125)
            }
            // Both store-reselection statuses share one main line; only subStatusText tells them
            // apart.
            AucOrderStatus.DeliveryNeedChooseStoreAgain,
            AucOrderStatus.DeliveryHasChosenStoreAgain -> {
                // 201️⃣ 配送中 復出貨
                context.getString(R.string.auc_my_order_status_text_seller_201_to_203)
            }
            // The only branch that uses rechooseStoreDueTime.
            AucOrderStatus.BuyerNeedChooseStoreAgain -> {
                // 208️⃣ 賣家已出貨 買方已召回且尚未至店面取貨
                context.getString(R.string.auc_my_order_status_text_seller_208, rechooseStoreDueTime)
            }
            // Uses deliveredTime, the latest item's delivered instant, not the rechoose due time.
            AucOrderStatus.BuyerHasChosenStoreAgain -> {
                // 209️⃣ 賣家已出貨 買方已召回且已至店面取貨
                context.getString(R.string.auc_my_order_status_text_seller_209, deliveredTime)
            }
            AucOrderStatus.InBuyerStore -> {
                // 211️⃣ 商品/已送達
                context.getString(R.string.auc_my_order_status_text_seller_211)
            }
            // Seven return and waiver statuses share one main line and cancelTime. Each has its
            // own secondary text in subStatusText.
            AucOrderStatus.ReturnDeliverCenter,
            AucOrderStatus.SellerNeedChooseStoreAgain,
            AucOrderStatus.SellerHasChosenStoreAgain,
            AucOrderStatus.InSellerStore,
            AucOrderStatus.SellerApplyCargoBack,
            AucOrderStatus.SellerWaived,
            AucOrderStatus.OverdueWaived -> {
                // 213 - 223 訂單已完成 逾期未取貨或逾期豁免無法取貨(賣家)
                context.getString(R.string.auc_my_order_status_text_seller_213_to_223, cancelTime)
            }
            AucOrderStatus.DeliveryOverdue -> {
                // 224️⃣ 訂單已完成 逾期未取貨
                context.getString(R.string.auc_my_order_status_text_seller_224, cancelTime)
            }
            // Delivering has no secondary text, while DeliveringAgain has one.
            AucOrderStatus.Delivering,
            AucOrderStatus.DeliveringAgain -> {
                // 230 231 配送中
                context.getString(R.string.auc_my_order_status_text_seller_230_to_231)
            }
            AucOrderStatus.DeliveredFailedAndRetry -> {
                // 234️⃣ 訂單配送逾期
                context.getString(R.string.auc_my_order_status_text_seller_234)
            }
            AucOrderStatus.BackCargoDelivering,
            AucOrderStatus.ReturnPostOffice -> {
                // 235 - 237
                context.getString(R.string.auc_my_order_status_text_seller_235_to_237, cancelTime)
            }
            else -> ""
        }
    }

    /**
     * Payment status takes priority over order status. The order status is checked only when the
     * payment is none of the five adjustment states listed first. For example, a SellerPickup
     * order with payment Refund shows the seller_111 text, not seller_218.
     */
    override val subStatusText: String get() {
        return when (order.payment.status) {
            AucOrder.Payment.Status.UnderPayment -> {
                // 105 108 訂單已完成 還有尾款未付 下標
                context.getString(R.string.auc_my_order_sub_status_text_seller_105_108)
            }
            AucOrder.Payment.Status.OverPayment -> {
                // 106 109 訂單已完成 有多的款項 下標
                context.getString(R.string.auc_my_order_sub_status_text_seller_106_109)
            }
            AucOrder.Payment.Status.Supplement -> {
                // 110 交易金額已更新 （需補尾款， 賣家用)
                context.getString(R.string.auc_my_order_sub_status_text_seller_110)
            }
            AucOrder.Payment.Status.Refund -> {
                // 111 交易金額已更新 （需退款， 賣家用)
                context.getString(R.string.auc_my_order_sub_status_text_seller_111)
            }
            AucOrder.Payment.Status.RefundAndSupplement -> {
                // 130 交易金額已更新 （需退款或補款 - 賣家用)
                context.getString(R.string.auc_my_order_sub_status_text_seller_130)
            }
            else -> {
                // Only the statuses listed here have a secondary line. All others, including Wait
                // and the cancel statuses, give an empty string.
                when (order.status) {
                    AucOrderStatus.SellerPickup -> {
                        // 218️⃣ 訂單已完成/已送達
                        context.getString(R.string.auc_my_order_sub_status_text_seller_218)
                    }
                    AucOrderStatus.CargoLost -> {
                        // 223️⃣ 訂單已完成/未送達
                        context.getString(R.string.auc_my_order_sub_status_text_seller_223)
                    }
                    AucOrderStatus.DeliveryNeedChooseStoreAgain -> {
                        // 202️⃣ 無法取貨請聯絡客服
                        context.getString(R.string.auc_my_order_sub_status_text_seller_202)
                    }
                    AucOrderStatus.DeliveryHasChosenStoreAgain -> {
                        // 203️⃣🉑召回
                        context.getString(R.string.auc_my_order_sub_status_text_seller_203)
                    }
                    AucOrderStatus.BuyerHasChosenStoreAgain -> {
                        // 209️⃣🉑召回
                        context.getString(R.string.auc_my_order_sub_status_text_seller_209)
                    }
                    AucOrderStatus.ReturnDeliverCenter -> {
                        // 213️⃣ 退回中
                        context.getString(R.string.auc_my_order_sub_status_text_seller_213)
                    }
                    AucOrderStatus.SellerNeedChooseStoreAgain -> {
                        // 214️⃣🉑召回
                        context.getString(R.string.auc_my_order_sub_status_text_seller_214)
                    }
                    AucOrderStatus.SellerHasChosenStoreAgain -> {
                        // 215️⃣🉑召回
                        context.getString(R.string.auc_my_order_sub_status_text_seller_215)
                    }
                    AucOrderStatus.InSellerStore -> {
                        // 217️⃣ 訂單已完成/未取貨
                        context.getString(R.string.auc_my_order_sub_status_text_seller_217)
                    }
                    AucOrderStatus.SellerApplyCargoBack -> {
                        // 220 退貨中
                        context.getString(R.string.auc_my_order_sub_status_text_seller_220)
                    }
                    AucOrderStatus.SellerWaived -> {
                        // 221 訂單已取消 賣家豁免商品運送
                        context.getString(R.string.auc_my_order_sub_status_text_seller_221)
                    }
                    AucOrderStatus.OverdueWaived -> {
                        // 222 訂單已取消 買方豁免商品運送
                        context.getString(R.string.auc_my_order_sub_status_text_seller_222)
                    }
                    AucOrderStatus.DeliveryOverdue -> {
                        // 224️⃣ 訂單已取消
                        context.getString(R.string.auc_my_order_sub_status_text_seller_224)
                    }
                    AucOrderStatus.DeliveringAgain -> {
                        // 231 再次配送
                        context.getString(R.string.auc_my_order_sub_status_text_seller_231)
                    }
                    AucOrderStatus.BackCargoDelivering -> {
                        // 235 退貨配送中
                        context.getString(R.string.auc_my_order_sub_status_text_seller_235)
                    }
                    AucOrderStatus.ReturnPostOffice -> {
                        // 237 退貨回郵局 待退
                        context.getString(R.string.auc_my_order_sub_status_text_seller_237)
                    }
                    else -> ""
                }
            }
        }
    }
}
