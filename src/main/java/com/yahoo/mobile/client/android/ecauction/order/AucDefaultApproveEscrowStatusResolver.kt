/*
 * Maps approve-stage status codes to one shared localized description. This stage never has
 * highlight text.
 */
package com.yahoo.mobile.client.android.ecauction.order

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

class AucDefaultApproveEscrowStatusResolver(
    private val statusId: String?,
    private val context: Context = ECSuperEnvironment.context
) : AucEscrowStatusResolver {

    override val statusDescription: String?
        get() {
        // These four codes map to the same approve description. Anything else, including null,
        // returns null.
        return when (statusId) {
            "R01UNNN0",
            "R03UNNN0",
            "A01UNNN0",
            "A03UNNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_approve)
            }

            else -> {
                null
            }
        }
    }

    /**
     * The date is ignored, because this stage never has a highlight.
     */
    override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        return null
    }
}
