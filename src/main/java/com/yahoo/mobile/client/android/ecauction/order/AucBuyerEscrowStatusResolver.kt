/*
 * Resolves escrow status text for the buyer side of an order. The four get...Resolver overrides
 * return the buyer variants of the process, dispute, refuse and apply resolvers for a given status
 * ID. getSubStatusDescription turns a few status IDs into buyer sub-status text, using the
 * inherited displayDateTime.
 */
package com.yahoo.mobile.client.android.ecauction.order

import android.content.Context

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

/**
 * context defaults to the app-wide ECSuperEnvironment context and is used here only to load string
 * resources.
 */
internal class AucBuyerEscrowStatusResolver(order: AucOrder,
                            private val context: Context = ECSuperEnvironment.context) : AucDefaultEscrowStatusResolver(order) {

    override fun getProcessEscrowResolver(statusId: String): AucEscrowStatusResolver {
        return AucBuyerProcessEscrowStatusResolver(statusId)
    }

    override fun getDisputeEscrowResolver(statusId: String): AucEscrowStatusResolver {
        return AucBuyerDisputeEscrowStatusResolver(statusId)
    }

    override fun getRefuseEscrowResolver(statusId: String): AucEscrowStatusResolver {
        return AucBuyerRefuseEscrowStatusResolver(statusId)
    }

    override fun getApplyEscrowResolver(statusId: String): AucEscrowStatusResolver {
        return AucBuyerApplyEscrowStatusResolver(statusId)
    }

    /**
     * Only these four status IDs yield text, each formatted with displayDateTime; null or any
     * other ID returns null.
     */
    override fun getSubStatusDescription(statusId: String?): String? {
        return when(statusId) {
            "A01UNNN0" -> {
                context.getString(R.string.auc_my_order_escrow_sub_status_text_a01unnn0_buyer, displayDateTime)
            }
            "A03UNNN0" -> {
                context.getString(R.string.auc_my_order_escrow_sub_status_text_a03unnn0_buyer, displayDateTime)
            }
            "R01UNNN0" -> {
                context.getString(R.string.auc_my_order_escrow_sub_status_text_r01unnn0_buyer, displayDateTime)
            }
            "R03UNNN0" -> {
                context.getString(R.string.auc_my_order_escrow_sub_status_text_r03unnn0_buyer, displayDateTime)
            }
            else -> null
        }
    }
}
