/*
 * Base for dispute-stage resolvers. Five codes share one dispute description, and subclasses
 * cannot override it.
 */
package com.yahoo.mobile.client.android.ecauction.order

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

abstract class AucDefaultDisputeEscrowStatusResolver(
    protected val statusId: String?,
    protected val context: Context = ECSuperEnvironment.context
) : AucEscrowStatusResolver {

    final override val statusDescription: String? get() {
        // These five codes differ only in their middle letters, yet all show the same dispute
        // text.
        return when (statusId) {
            "D04HDBF0",
            "D04HDBN0",
            "D04HDIN0",
            "D04HDSF0",
            "D04HDSN0" -> {
                context.getString(R.string.auc_my_order_escrow_status_text_dispute)
            }

            else -> {
                null
            }
        }
    }
}
