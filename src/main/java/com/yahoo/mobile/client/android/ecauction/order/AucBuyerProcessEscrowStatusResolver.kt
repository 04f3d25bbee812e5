/*
 * Builds the buyer's highlight text for two process-stage escrow status codes. It extends the
 * default process resolver, which supplies statusId and context. Each code picks its own localized
 * template and fills in the formatted date. One code also attaches two action labels.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.order.AucEscrowStatusResolver.Companion.buildHighlightTextData

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard

internal class AucBuyerProcessEscrowStatusResolver(
    statusId: String?
) : AucDefaultProcessEscrowStatusResolver(statusId) {

    override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        // Any status code other than these two returns null, so no highlight is produced.
        return when (statusId) {
            "N00HNNN0" -> {
                val statusHighlightParams = displayDateTime
                val statusHighlightText = context.getString(
                    R.string.auc_my_order_escrow_highlight_status_text_n00hnnn0_buyer,
                    statusHighlightParams
                )
                // The list passes the localized "extend holding" and "apply refund" labels to the
                // shared builder, in that order.
                buildHighlightTextData(
                    statusHighlightText,
                    listOf(
                        context.getString(R.string.auc_my_order_status_text_extend_holding),
                        context.getString(R.string.auc_my_order_status_text_apply_refund)
                    )
                )
            }

            "N00HNNE0" -> {
                val statusHighlightText = context.getString(
                    R.string.auc_my_order_escrow_highlight_status_text_n00hnne0_buyer,
                    displayDateTime
                )
                // This status uses the single-argument builder, so no action labels are attached.
                buildHighlightTextData(statusHighlightText)
            }

            else -> {
                null
            }
        }
    }
}
