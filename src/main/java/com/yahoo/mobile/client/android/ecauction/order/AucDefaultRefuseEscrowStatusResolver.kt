/*
 * Gives refuse-category escrow resolvers a final status description in which both listed status
 * IDs share one refuse string, while subclasses add the highlight.
 */
package com.yahoo.mobile.client.android.ecauction.order

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

internal abstract class AucDefaultRefuseEscrowStatusResolver(
    protected val statusId: String?,
    protected val context: Context = ECSuperEnvironment.context
) : AucEscrowStatusResolver {
    /**
     * Null or unlisted status IDs give null.
     */
    final override val statusDescription: String?
        get() = when (statusId) {
            "C02UNNN0",
            "A05HNNN0" -> context.getString(R.string.auc_my_order_escrow_status_text_refuse)
            else -> null
        }
}
