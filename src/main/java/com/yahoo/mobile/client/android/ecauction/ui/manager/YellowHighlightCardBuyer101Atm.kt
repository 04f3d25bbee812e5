/*
 * Builds the rows of a yellow highlight card that shows a buyer how to pay an order by ATM
 * transfer: bank, account number with a copy action, amount payable and payment deadline. The rows
 * are inflated from the order's payment detail, and rows for optional fields drop out through
 * listOfNotNull. Copying is not done here: tapping the copy button or long-pressing the account
 * row emits a keyed pair into eventFlow. That emit waits until the view's lifecycle owner has
 * reached the started state.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 1)
abstract class YellowHighlightCardBuyer101Atm(
    order: AucOrder,
    parent: ViewGroup,
    viewType: ECConstants.OrderViewType
) : YellowHighlightCard(order, parent, viewType) {

    /**
     * This is a getter rather than a stored list, so every read inflates a new set of views. A
     * caller should read it once per bind.
     */
    override val yellowCardLayoutRows: List<View>
        get() {
            // Without payment detail the card gets no rows at all, not even the amount row.
            val detail = order.payment.detail ?: return listOf()
            return listOfNotNull(
                layoutInflater.inflate(
                    R.layout.auc_listitem_my_order_detail_general_item_row,
                    parent,
                    false
                )
                    .apply {
                        val holder = RecordRowViewHolder(this).apply {
                            labelTv.text = getString(R.string.auc_my_order_detail_atm_bank)
                            // Bank code and name are joined by a single space in one field.
                            fieldTv.text = "${detail.code} ${detail.name}"
                        }
                    },
                detail.account?.let { account ->
                    layoutInflater.inflate(
                        R.layout.auc_listitem_my_order_detail_general_item_row_with_copy_button,
                        parent,
                        false
                    )
                        .apply {
                            // This row exists only when detail.account is non-null. Otherwise the
                            // let yields null and listOfNotNull removes it, which leaves three
                            // rows.
                            val holder = RecordRowWithCopyButtonViewHolder(this).apply {
                                labelTv.text = getString(R.string.auc_my_order_detail_atm_account)
                                fieldTv.text = formatTextWithSpace(account)
                                fieldTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                                copyButton.getThrottle().setOnClickListener { view ->
                                    view.findViewTreeLifecycleOwner()?.let { owner ->
                                        owner.lifecycleScope.launch {
                                            // withStarted suspends until the owner is at least
                                            // started, so the copy event is not emitted while the
                                            // screen is in the background. If the view has no
                                            // lifecycle owner, the let is skipped and nothing is
                                            // emitted.
                                            owner.withStarted { }
                                            eventFlow.emit(
                                                Pair(
                                                    "EVENT_COPY_ATM_BANK_ACCOUNT_NUMBER",
                                                    account
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            // post queues the runnable on the view's message queue, so it runs
                            // after the current inflation pass instead of immediately.
                            BasicCardCreateRecordRowWithCopyButtonRunnable(this, holder)
                                .also { holder.view.post(it) }
                            // A long press on the row also emits the copy event for the account number
                            setOnLongClickListener {
                                it.findViewTreeLifecycleOwner()?.let { owner ->
                                    owner.lifecycleScope.launch {
                                        // This has the same started-state wait as the button path,
                                        // so both paths emit the same key and account value under
                                        // the same conditions.
                                        owner.withStarted { }
                                        eventFlow.emit(
                                            Pair(
                                                "EVENT_COPY_ATM_BANK_ACCOUNT_NUMBER",
                                                account
                                            )
                                        )
                                    }
                                }
                                // Returning true marks the long press as consumed, so it is not
                                // also handled as a plain click.
                                true
                            }
                        }
                },
                layoutInflater.inflate(
                    R.layout.auc_listitem_my_order_detail_general_item_row,
                    parent,
                    false
                )
                    .apply {
                        val holder = RecordRowViewHolder(this).apply {
                            labelTv.text = getString(R.string.auc_my_order_detail_atm_price)
                            // The payable amount comes from the order's payment rather than from
                            // detail, formatted by price(). It is shown larger and in the price
                            // color.
                            fieldTv.text = order.payment.payableAmount.price()
                            fieldTv.setTextColor(colorTextPrice)
                            fieldTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                        }
                    },
                detail.dueDateTime?.let {
                    layoutInflater.inflate(
                        R.layout.auc_listitem_my_order_detail_general_item_row,
                        parent,
                        false
                    )
                        .apply {
                            val holder = RecordRowViewHolder(this).apply {
                                labelTv.text =
                                    getString(R.string.auc_my_order_detail_atm_expire_time)
                                // The ISO date-time string is reformatted as year/month/day with a
                                // 24-hour hour:minute time.
                                fieldTv.text =
                                    ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                                        it,
                                        "yyyy/MM/dd HH:mm"
                                    )
                                // The color is resolved from the field's own context, so it
                                // follows that view's theme and resources.
                                fieldTv.setTextColor(
                                    ContextCompat.getColor(fieldTv.context, R.color.auc_red)
                                )
                            }
                        }
                },
            )
        }
}
