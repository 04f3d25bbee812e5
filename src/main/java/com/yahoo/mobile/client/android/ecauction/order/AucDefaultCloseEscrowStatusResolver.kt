/*
 * Maps close-stage status codes to localized descriptions. Each recognized code has its own
 * string, and unknown or null codes give null. Highlight text is never produced for this stage,
 * whatever date is passed.
 */
package com.yahoo.mobile.client.android.ecauction.order

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

class AucDefaultCloseEscrowStatusResolver(
    private val statusId: String?,
    private val context: Context = ECSuperEnvironment.context
) : AucEscrowStatusResolver {

    override val statusDescription: String?
        get() {
        // The codes differ only in their leading segment, and each has its own string resource.
        return when (statusId) {
            "C08UNNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_c08unnn0)
            }

            "N08UNNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_n08unnn0)
            }

            "N00UNNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_n00unnn0)
            }

            else -> {
                null
            }
        }
    }

    override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        return null
    }
}
