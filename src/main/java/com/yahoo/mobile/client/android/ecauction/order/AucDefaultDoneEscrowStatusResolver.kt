/*
 * Maps done-stage status codes to their own localized descriptions. Each of the nine listed codes
 * has a separate string resource. Anything else, including a null status, yields null. This
 * resolver never returns highlight text, whatever date it is given, so a card for this stage only
 * shows a description. To add a new done-stage code, add a branch here. Otherwise the null result
 * flows back to the caller unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.order

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

class AucDefaultDoneEscrowStatusResolver(
    private val statusId: String?,
    private val context: Context = ECSuperEnvironment.context
) : AucEscrowStatusResolver {

    override val statusDescription: String?
        get() {
        // Each code gets its own string, unlike the approve and dispute resolvers, which share one
        // string across several codes.
        return when (statusId) {
            "R01UDNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_r01udnn0)
            }

            "R03UDNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_r03udnn0)
            }

            "R07UDNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_r07udnn0)
            }

            "D01UDNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_d01udnn0)
            }

            "D03UDNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_d03udnn0)
            }

            "D07UDNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_d07udnn0)
            }

            "C02UDNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_c02udnn0)
            }

            "C07UDNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_c07udnn0)
            }

            "C08UDNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_c08udnn0)
            }

            else -> {
                null
            }
        }
    }

    /**
     * The date argument is unused, because no done-stage status has a highlight.
     */
    override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        return null
    }
}
