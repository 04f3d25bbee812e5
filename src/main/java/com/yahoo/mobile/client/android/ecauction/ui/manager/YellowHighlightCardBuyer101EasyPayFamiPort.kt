/*
 * Builds the rows of a yellow card from the order's payment detail. The rows appear in this order:
 * payment code, payable amount, due time. createRecordRow from YellowHighlightCard inflates each
 * row, and the lambda fills in the label and field. The property is a getter, so each read
 * rebuilds the views from the current order.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price

/**
 * Yellow card for an order paid at a FamiPort kiosk through EasyPay: the payment code, the amount
 * and the due time.
 */
class YellowHighlightCardBuyer101EasyPayFamiPort(
    order: AucOrder,
    parent: ViewGroup,
    viewType: ECConstants.OrderViewType
) : YellowHighlightCard(order, parent, viewType) {

    override val actionText: String
        get() = getString(R.string.auc_my_order_detail_famiport_action)

    /**
     * Without payment detail no rows are shown. The code and due-time rows are left out when their
     * values are null.
     */
    override val yellowCardLayoutRows: List<View>
        get() {
            // A missing detail also drops the amount row, even though the amount comes from the
            // payment and not the detail.
            val detail = order.payment.detail ?: return listOf()
            // listOfNotNull drops the rows whose let returned null, so the rest keep their
            // relative order.
            return listOfNotNull(
                detail.account?.let { account ->
                    createRecordRow(parent) {
                        it.labelTv.text = getString(R.string.auc_my_order_detail_famiport_account)
                        // The code is shown at 20 dp so it reads easily at the kiosk.
                        it.fieldTv.text = formatTextWithSpace(account)
                        it.fieldTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                    }
                },
                createRecordRow(parent) {
                    it.labelTv.text = getString(R.string.auc_my_order_detail_famiport_price)
                    it.fieldTv.text = order.payment.payableAmount.price()
                    // colorTextPrice comes from the base card, which keeps amounts the same colour
                    // across cards.
                    it.fieldTv.setTextColor(colorTextPrice)
                    it.fieldTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                },
                detail.dueDateTime?.let { dueDateTime ->
                    createRecordRow(parent) {
                        it.labelTv.text = getString(R.string.auc_my_order_detail_famiport_expire_time)
                        // The ISO date-time is reformatted to the pattern year/month/day
                        // hour:minute.
                        it.fieldTv.text = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                            dueDateTime,
                            "yyyy/MM/dd HH:mm"
                        )
                        // The colour is resolved from the field's own context, so the row's theme
                        // applies.
                        it.fieldTv.setTextColor(ContextCompat.getColor(it.fieldTv.context, R.color.auc_red))
                    }
                },
            )
        }
}
