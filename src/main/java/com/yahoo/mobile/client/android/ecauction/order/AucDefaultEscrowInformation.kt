/*
 * Exposes an order's escrow texts by passing each request to the resolver. The escrow date is
 * formatted first and handed to the resolver's highlight call. The resolver's status description
 * is returned as is, and a null result is logged. The sub-status is looked up by the escrow's raw
 * statusId. Subclasses can read the order, but the three text properties are final.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

internal abstract class AucDefaultEscrowInformation(
    protected val order: AucOrder,
    private val resolver: AucEscrowStatusResolver
) : AucEscrowInformation {

    /**
     * A missing escrow or a date that cannot be read gives null. Otherwise the date is shown in
     * the device's zone as a zero-padded, 24-hour, minute-precision text. A new formatter is built
     * on every call.
     */
    protected fun getDisplayDateTime(): String? {
        return AucInstantUtil.getInstantOrNull(order.escrow?.dateTime)
            ?.let { DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm").withZone(ZoneId.systemDefault()).format(it) }
    }

    final override val escrowHighlightText: EscrowCard.HighlightTextData? get() {
        return resolver.getHighlightTextData(getDisplayDateTime())
    }

    /**
     * Every read of this property with an unknown status sends another log entry.
     */
    final override val escrowStatusText: String? get() {
        val statusText = resolver.statusDescription
        // The log is only sent when escrow data exists to report. A null escrow returns null
        // silently.
        if (statusText == null) {
            order.escrow?.let { SplunkTracker.logUnknownEscrow(it) }    // 發log
        }
        return statusText
    }

    final override val escrowSubStatusText: String? get() {
        // The order's own escrow statusId is passed here, so a null escrow passes null to the
        // resolver.
        return resolver.getSubStatusDescription(order.escrow?.statusId)
    }
}
