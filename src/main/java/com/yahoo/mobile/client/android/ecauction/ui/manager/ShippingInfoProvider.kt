/*
 * Describes a source of shipping-info view rows. Most row lists default to empty, and the
 * readiness flag defaults to false, so implementers override only what they supply. The two
 * helpers format a delivery time window the same way: the start shows a date line and then a time,
 * and the end shows only a time. Both use the system default zone. After formatting, AM and PM are
 * replaced with 上午 and 下午.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * The interface for providing shipping info view rows.
 */
interface ShippingInfoProvider {
    val cardLayoutRows: List<View>
    val cvsRows: List<View>
        get() = emptyList()
    val generalRows: List<View>
        get() = emptyList()
    val metroExpressRows: List<View>
        get() = emptyList()
    val highlightRows: List<View>
        get() = emptyList()
    /**
     * An indicator of whether the necessary data for presenting shipping info is ready.
     */
    val isRequireDataPrepared: Boolean
        get() = false

    /**
     * Epoch seconds are zone-free. For example, 0 in a UTC default zone gives "1970年1月1日", a line
     * break, then "上午 00:00 ~ " followed by the end time.
     */
    fun getMetroExpressSpecifiedShippingDateTime(fromTimestampInSeconds: Long, toTimestampInSeconds: Long) : String {

        val instantFrom = Instant.ofEpochSecond(fromTimestampInSeconds)
        val instantTo = Instant.ofEpochSecond(toTimestampInSeconds)

        // KK is the 0–11 hour, so noon renders as 下午 00:00 rather than 12:00.
        val formatterFrom = DateTimeFormatter.ofPattern("yyyy年M月d日" + System.lineSeparator() + "a KK:mm")
            .withZone(ZoneId.systemDefault())

        val formatterTo = DateTimeFormatter.ofPattern("a KK:mm")
            .withZone(ZoneId.systemDefault())

        // The end shows no date, so a window that crosses midnight reads only as the end time. The
        // replacements only take effect when the default locale prints the markers as AM and PM.
        return (formatterFrom.format(instantFrom) + " ~ " + formatterTo.format(instantTo))
            .replace("AM", "上午")
            .replace("PM", "下午")
    }

    fun getMetroExpressSpecifiedShippingDateTime(fromDateTime: String, toDateTime: String) : String {

        // Both strings must be ISO-8601 instants in UTC with a trailing Z. Otherwise Instant.parse
        // throws DateTimeParseException.
        val instantFrom = Instant.parse(fromDateTime)
        val instantTo = Instant.parse(toDateTime)

        val formatterFrom = DateTimeFormatter.ofPattern("yyyy年M月d日" + System.lineSeparator() + "a KK:mm")
            .withZone(ZoneId.systemDefault())

        val formatterTo = DateTimeFormatter.ofPattern("a KK:mm")
            .withZone(ZoneId.systemDefault())

        return (formatterFrom.format(instantFrom) + " ~ " + formatterTo.format(instantTo))
            .replace("AM", "上午")
            .replace("PM", "下午")
    }
}
