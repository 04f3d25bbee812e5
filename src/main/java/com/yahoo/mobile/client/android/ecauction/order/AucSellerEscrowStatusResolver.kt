/*
 * Seller-side escrow status resolver for an auction order. It extends the default resolver and
 * hands out seller variants of the apply, dispute, process and refuse resolvers, each built from a
 * status id. It also turns a few sub-status ids into localized seller text, formatted with
 * displayDate or displayDateTime.
 */
package com.yahoo.mobile.client.android.ecauction.order

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

/**
 * The context defaults to the shared environment context, so callers need pass only the order. It
 * is used here solely to load string resources.
 */
internal class AucSellerEscrowStatusResolver(
    order: AucOrder,
    private val context: Context = ECSuperEnvironment.context,
) : AucDefaultEscrowStatusResolver(order) {

    /**
     * Each of the four factory overrides wraps the status id unchanged in the seller class for its
     * escrow category.
     */
    override fun getApplyEscrowResolver(statusId: String): AucEscrowStatusResolver =
        AucSellerApplyEscrowStatusResolver(statusId)

    override fun getDisputeEscrowResolver(statusId: String): AucEscrowStatusResolver =
        AucSellerDisputeEscrowStatusResolver(statusId)

    override fun getProcessEscrowResolver(statusId: String): AucEscrowStatusResolver =
        AucSellerProcessEscrowStatusResolver(statusId)

    override fun getRefuseEscrowResolver(statusId: String): AucEscrowStatusResolver =
        AucSellerRefuseEscrowStatusResolver(statusId)

    override fun getSubStatusDescription(statusId: String?): String? {
        // Only these four ids yield text; any other id, including null, reaches else and returns
        // null. R01UNNN0 is formatted with the date alone, while the other three use the date and
        // time.
        return when (statusId) {
            "R01UNNN0" -> context.getString(
                R.string.auc_my_order_escrow_sub_status_text_r01unnn0_seller,
                displayDate,
            )
            "R03UNNN0" -> context.getString(
                R.string.auc_my_order_escrow_sub_status_text_r03unnn0_seller,
                displayDateTime,
            )
            "A01UNNN0" -> context.getString(
                R.string.auc_my_order_escrow_sub_status_text_a01unnn0_seller,
                displayDateTime,
            )
            "A03UNNN0" -> context.getString(
                R.string.auc_my_order_escrow_sub_status_text_a03unnn0_seller,
                displayDateTime,
            )
            else -> null
        }
    }
}
