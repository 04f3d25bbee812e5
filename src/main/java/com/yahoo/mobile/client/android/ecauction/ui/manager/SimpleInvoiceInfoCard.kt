/*
 * Builds a card view for an order's invoice: a title and three label/value rows (company, tax ID,
 * address), each inflated from one shared row layout and appended to the card body in that order.
 * The view getter inflates everything again on each read rather than caching, and it yields null
 * when the order has no invoice, so callers must handle a missing card.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

@StabilityInferred(parameters = 0)
class SimpleInvoiceInfoCard(
    val order: AucOrder,
    parent: View,
) : BasicCard(parent as ViewGroup) {

    override val view: View?
        get() {
        // Returning here, before any inflation, means an order without an invoice produces no card
        // at all.
        val invoice = order.invoice ?: return null
        val cardView = layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_card_container, parent, false)
        cardView.findViewById<TextView>(R.id.tv_my_order_detail_card_title)
            .setText(R.string.auc_my_order_detail_invoice_info_title)

        val cardBody = cardView.findViewById<ViewGroup>(R.id.tv_my_order_detail_card_body)!!
        // Inflating with the body as parent but attachToRoot false gives the row the body's layout
        // params, while the explicit addView below controls where it is placed.
        layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, cardBody, false)
            .also {
                RecordRowViewHolder(it).run {
                    labelTv.setText(R.string.auc_my_order_detail_invoice_info_company)
                    fieldTv.text = invoice.title
                    cardBody.addView(it)
                }
            }
        layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, cardBody, false)
            .also {
                RecordRowViewHolder(it).run {
                    labelTv.setText(R.string.auc_my_order_detail_invoice_info_uni_no)
                    fieldTv.text = invoice.taxId
                    cardBody.addView(it)
                }
            }
        layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, cardBody, false)
            .also {
                RecordRowViewHolder(it).run {
                    labelTv.setText(R.string.auc_my_order_detail_invoice_info_address)
                    // The four address parts are joined directly with no separator, in zipcode,
                    // city, town, address order.
                    fieldTv.text = invoice.zipcode + invoice.city + invoice.town + invoice.address
                    cardBody.addView(it)
                }
            }

        return cardView
    }
}
