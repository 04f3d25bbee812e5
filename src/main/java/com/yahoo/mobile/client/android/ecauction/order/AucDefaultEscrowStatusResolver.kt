/*
 * Picks an escrow resolver from the order's escrow filter ID and hands status text and highlight
 * data over to it. Both members upper-case filterId and dispatch on it: APPROVE, DONE and CLOSE
 * use fixed default resolvers, while DISPUTE, REFUSE, APPLY and PROCESS come from abstract
 * factories that subclasses implement. A resolver is chosen again on every read, and formatted
 * escrow dates are kept for subclasses.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

internal abstract class AucDefaultEscrowStatusResolver(
    protected val order: AucOrder
) : AucEscrowStatusResolver {

    /**
     * Computed once at construction in the device's default time zone; null without an escrow or a
     * parsable instant.
     */
    protected val displayDate: String? =
        AucInstantUtil.getInstantOrNull(order.escrow?.dateTime)?.let { dateTime ->
            DateTimeFormatter.ofPattern("yyyy/MM/dd").withZone(ZoneId.systemDefault()).format(dateTime)
        }

    /**
     * Same source and zone as displayDate, with 24-hour hours and minutes added.
     */
    protected val displayDateTime: String? =
        AucInstantUtil.getInstantOrNull(order.escrow?.dateTime)?.let { dateTime ->
            DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm").withZone(ZoneId.systemDefault()).format(dateTime)
        }

    /**
     * Each factory gets a non-null statusId and returns the role-specific resolver for that
     * category.
     */
    protected abstract fun getApplyEscrowResolver(statusId: String): AucEscrowStatusResolver
    protected abstract fun getRefuseEscrowResolver(statusId: String): AucEscrowStatusResolver
    protected abstract fun getDisputeEscrowResolver(statusId: String): AucEscrowStatusResolver
    protected abstract fun getProcessEscrowResolver(statusId: String): AucEscrowStatusResolver

    /**
     * Null when escrow, filterId or statusId is missing or the filter is unknown; matching ignores
     * case, so "apply" picks the same resolver as "APPLY".
     */
    final override val statusDescription: String?
        get() = order.escrow?.let { escrow ->
            val filterId = escrow.filterId ?: return@let null
            val statusId = escrow.statusId ?: return@let null
            when (filterId.uppercase()) {
                "APPROVE" -> {
                    AucDefaultApproveEscrowStatusResolver(statusId)
                }
                "DONE" -> {
                    AucDefaultDoneEscrowStatusResolver(statusId)
                }
                "DISPUTE" -> {
                    getDisputeEscrowResolver(statusId)
                }
                "REFUSE" -> {
                    getRefuseEscrowResolver(statusId)
                }
                "APPLY" -> {
                    getApplyEscrowResolver(statusId)
                }
                "CLOSE" -> {
                    AucDefaultCloseEscrowStatusResolver(statusId)
                }
                "PROCESS" -> {
                    getProcessEscrowResolver(statusId)
                }
                else -> {
                    null
                }
            }?.statusDescription
        }

    /**
     * Only the four factory-backed categories give highlights, so APPROVE, DONE and CLOSE return
     * null. The caller's displayDateTime argument, not the property of the same name, is passed
     * on.
     */
    final override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        return order.escrow?.let { escrow ->
            val filterId = escrow.filterId ?: return null
            val statusId = escrow.statusId ?: return null
            when (filterId.uppercase()) {
                "DISPUTE" -> {
                    getDisputeEscrowResolver(statusId)
                }
                "REFUSE" -> {
                    getRefuseEscrowResolver(statusId)
                }
                "APPLY" -> {
                    getApplyEscrowResolver(statusId)
                }
                "PROCESS" -> {
                    getProcessEscrowResolver(statusId)
                }
                else -> {
                    null
                }
            }?.getHighlightTextData(displayDateTime)
        }
    }

    private fun formatDateTime(pattern: String = "yyyy/MM/dd", instantProvider: () -> Instant?): String? {
        val instant = instantProvider() ?: return null
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(instant)
    }
}
