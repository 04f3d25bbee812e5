/*
 * Supplies the status description shared by process-category escrow resolvers, mapping two status
 * IDs to string resources; subclasses must still provide getHighlightTextData.
 */
package com.yahoo.mobile.client.android.ecauction.order

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

internal abstract class AucDefaultProcessEscrowStatusResolver(
    protected val statusId: String?,
    protected val context: Context = ECSuperEnvironment.context
) : AucEscrowStatusResolver {
    /**
     * Any other status ID, including null, gives null, which the dispatching resolver passes on as
     * no description.
     */
    final override val statusDescription: String?
        get() = when (statusId) {
            "N00HNNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_n00hnnn0)
            }
            "N00HNNE0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_n00hnne0)
            }
            else -> null
        }
}
