/*
 * Fills the yellow highlight card for the ATM payment path: fixed action and notice strings, plus
 * the rows that the base YellowHighlightCard lays out. Rows are built from the order's payment
 * detail and aggregate. The statement row links out through eventSubject, the amount row is
 * emphasised in price colour and larger text, and the deadline row is red. Both the payment detail
 * and the aggregate must be present, or the card gets no rows at all.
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

class YellowHighlightCardBuyer101YapeeAtm(
    order: ECOrder,
    parent: ViewGroup,
    viewType: ECConstants.OrderViewType) :
        YellowHighlightCard(order, parent, viewType) {

    override val actionText: String?
        get(){
        return getString(R.string.auc_my_order_detail_atm_action)
    }

    override val noticeText: CharSequence?
        get(){
        return getString(R.string.auc_my_order_detail_atm_notice)
    }

    /**
     * Recomputed on each read. It returns an empty list when payment.detail or aggregate is null.
     * Otherwise listOfNotNull drops the statement row when accountNumber is null or empty. The
     * list therefore holds 2 rows (amount, deadline) or 3 rows (statement, amount, deadline),
     * always in that order.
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
                                        // The account number only decides whether this row exists.
                                        // Its value is never shown; the field displays a fixed
                                        // statement label instead.
                                        layoutInflater
                                                .inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false)
                                                .apply {
                                                    with(RecordRowViewHolder(this)) {

                                                        labelTv.text = getString(R.string.auc_my_order_detail_payment_info_payment_statement_title)
                                                        with(fieldTv) {
                                                            text = getString(R.string.auc_my_order_detail_payment_info_payment_statement_yapee)
                                                            setTextColor(colorLinkActive)
                                                            // Tapping the field emits EVENT_GO_TO_YAPEE_DETAIL
                                                            // with a null payload. The subscription is held in
                                                            // the inherited subscriptions collection.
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
                                    labelTv.text = getString(R.string.auc_my_order_detail_atm_price)
                                    with(fieldTv)
                                    {
                                        // payableAmount is formatted by the getPrice extension; no
                                        // fee or other amount is added here.
                                        text = order.payableAmount.getPrice()
                                        setTextColor(colorTextPrice)
                                        // The size is given in dip rather than sp, so the 20 stays
                                        // fixed whatever the user's font scale.
                                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                                    }
                                }
                            },

                            layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).apply {
                                with(RecordRowViewHolder(this)) {
                                    labelTv.text = getString(R.string.auc_my_order_detail_atm_expire_time)
                                    with(fieldTv) {
                                        // paymentDueTime is read as epoch seconds and shown down
                                        // to the minute as year/month/day hour:minute, with no
                                        // seconds.
                                        text = TimesUtils.getFormatDateTimeStringFromEpochSecond(aggregate.paymentDueTime, "yyyy/MM/dd HH:mm")
                                        setTextColor(ContextCompat.getColor(context, R.color.auc_red))
                                    }

                                }
                            }
                    )
                }
            } ?: emptyList()
}
