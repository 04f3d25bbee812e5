/*
 * Supplies the yellow highlight card's action text, notice text and detail rows for the ibon
 * payment path. It follows the same pattern as the ATM card, but uses the famiport label strings
 * and adds a transaction fee row taken from the payment detail. Rows are built only when both the
 * order's payment detail and its aggregate exist; otherwise the card body is empty. Tapping the
 * statement row sends a navigation event through the inherited eventSubject.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECOrder

class YellowHighlightCardBuyer101YapeeIbon(
        order: ECOrder,
        parent: ViewGroup,
        viewType: ECConstants.OrderViewType)
    : YellowHighlightCard(order, parent, viewType) {

    override val actionText: String?
        get(){
        return getString(R.string.auc_my_order_detail_yapee_ibon_action)
    }

    override val noticeText: CharSequence?
        get(){
        return getString(R.string.auc_my_order_detail_yapee_ibon_notice)
    }

    /**
     * Recomputed on each read. It is empty when payment.detail or aggregate is null. Otherwise it
     * holds statement, amount, fee and deadline rows in that order, and the statement row is
     * dropped when accountNumber is null or empty. That gives 3 or 4 rows.
     */
    @SuppressLint("SetTextI18n")
    override val yellowCardLayoutRows: List<View>
        get() =
            order.payment?.detail?.let { detail ->
                order.aggregate?.let { aggregate ->

                    listOfNotNull(
                            detail.accountNumber
                                    ?.takeIf { it.isNotEmpty() }
                                    ?.let {
                                        // accountNumber only gates this row; the field shows a
                                        // fixed statement string, not the number itself.
                                        layoutInflater
                                                .inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false)
                                                .apply {
                                                    with(RecordRowViewHolder(this)) {

                                                        labelTv.text = getString(R.string.auc_my_order_detail_famiport_account)
                                                        with(fieldTv) {
                                                            text = getString(R.string.auc_my_order_detail_payment_info_payment_statement_yapee)
                                                            setTextColor(colorLinkActive)
                                                            // Emits the same EVENT_GO_TO_YAPEE_DETAIL event with
                                                            // a null payload as the ATM card. The subscription
                                                            // is held in the inherited subscriptions collection.
                                                            subscriptions.add(
                                                                    FastClickUtils.fastClicks(this).subscribe {
                                                                        eventSubject.onNext(Pair("EVENT_GO_TO_YAPEE_DETAIL", null))
                                                                    }
                                                            )
                                                        }
                                                    }
                                                }
                                    },

                            layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                                with(RecordRowViewHolder(this)) {
                                    labelTv.text = getString(R.string.auc_my_order_detail_famiport_price)
                                    with(fieldTv)
                                    {
                                        text = order.payableAmount.getPrice()
                                        setTextColor(colorTextPrice)
                                        // Given in dip, so this 20 does not follow the user's font
                                        // scale.
                                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                                    }
                                }
                            },

                            layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_transaction_fee_row, parent, false).apply {
                                with(RecordRowTransactionFeeViewHolder(this)) {
                                    // The fee comes from detail.feePrice, not from the aggregate,
                                    // and is formatted with the same getPrice extension as the
                                    // amount.
                                    fieldTv.text = detail.feePrice.getPrice()
                                    noticeTv.text = getString(R.string.auc_my_order_detail_yapee_ibon_fee_notice)
                                }
                            },

                            layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                                with(RecordRowViewHolder(this)) {
                                    labelTv.text = getString(R.string.auc_my_order_detail_famiport_expire_time)
                                    with(fieldTv) {
                                        // Epoch-second due time, formatted to the minute as
                                        // year/month/day hour:minute and coloured red.
                                        text = TimesUtils.getFormatDateTimeStringFromEpochSecond(aggregate.paymentDueTime, "yyyy/MM/dd HH:mm")
                                        setTextColor(ContextCompat.getColor(context, R.color.auc_red))
                                    }
                                }
                            }
                    )
                }
            } ?: emptyList()

}
