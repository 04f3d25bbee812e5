/*
 * Declares what a metro express status card must supply: a tag spec and process-state text. The
 * ship date, notice text and detail views are optional and default to null or an empty list, so
 * implementers override only what they show. A default helper turns two ISO-8601 instants into a
 * local "HH:mm ~ HH:mm" time range.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.mango.Tag
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

interface MetroExpressInfoProvider {
    val tagSpec: Tag.Spec
    val processStateText: CharSequence

    val shipDate: String?
        get() = null

    val metroExpressNoticeText: CharSequence?
        get() = null

    /**
     * Both strings must be ISO-8601 UTC instants, or Instant.parse throws. Each end is formatted
     * in the device's default zone, so in a UTC+8 zone the instants 02:00Z and 04:30Z give "10:00
     * ~ 12:30".
     */
    fun getShippingTimePeriodDesc(fromDateTime: String, toDateTime: String): String {
        val fromDateTimeInstant = Instant.parse(fromDateTime)
        val toDateTimeInstant = Instant.parse(toDateTime)
        return DateTimeFormatter
            .ofPattern("HH:mm")
            .withZone(ZoneId.systemDefault())
            .format(fromDateTimeInstant) +
            " ~ " +
            DateTimeFormatter
                .ofPattern("HH:mm")
                .withZone(ZoneId.systemDefault())
                .format(toDateTimeInstant)
    }

    fun getShippingDetails(parent: ViewGroup): List<View> = emptyList()
}
