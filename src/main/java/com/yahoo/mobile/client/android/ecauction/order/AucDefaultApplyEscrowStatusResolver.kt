/*
 * Base for apply-stage resolvers. It fixes the status description so subclasses cannot change it,
 * and leaves highlight text to them. The context defaults to ECSuperEnvironment.context.
 */
package com.yahoo.mobile.client.android.ecauction.order

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

abstract class AucDefaultApplyEscrowStatusResolver(
    protected val statusId: String?,
    protected val context: Context = ECSuperEnvironment.context
) : AucEscrowStatusResolver {

    final override val statusDescription: String? get() {
        // Only "A04HNNN0" has a description. Any other code, or a null one, returns null.
        return when (statusId) {
            "A04HNNN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_a04hnnn0)
            }

            else -> {
                null
            }
        }
    }
}
