package com.yahoo.mobile.client.android.ecauction.notification.models

import androidx.core.text.HtmlCompat
import com.yahoo.mobile.client.android.ecauction.models.ECActCo
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils

/**
 * Yields null when actc, csn1 and csn2 are all null or empty, unless this is a NotificationCms
 * with non-empty tracking.
 */
internal fun NotificationModel.buildActCo(): ECActCo? {
    return if (actc.isNullOrEmpty() && csn1.isNullOrEmpty() && csn2.isNullOrEmpty()) {
        // Without own tracking values only a CMS notification can still provide one
        if (this is NotificationCms && !tracking.isNullOrEmpty()) {
            buildActCo()
        } else {
            null
        }
    } else {
        // One non-empty value is enough. All three are copied as they are, so null or empty ones
        // go through as well.
        ECActCo().also {
            it.csn1 = csn1
            it.csn2 = csn2
            it.actc = actc
        }
    }
}

internal fun NotificationModel.buildMsgTextValue(): String {
    // joinToString writes a null element as "null". For example, title "Sale" with every other
    // field null gives "Sale;null;null;null;null".
    return listOf(title, oid, csn1, csn2, actc).joinToString(";")
}

/**
 * A null or empty description gives "". Otherwise HTML tags are stripped and entities decoded, so
 * "a &amp; <b>b</b>" becomes "a & b".
 */
internal fun NotificationModel.buildNotificationDescription(): String = description?.takeIf { it.isNotEmpty() }?.let {
    HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) }?.toString()
    ?: ""

internal fun NotificationModel.buildNotificationTitle(): String = title?.takeIf { it.isNotEmpty() }?.let {
    HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) }?.toString()
    ?: ""

// Maps a notify id to its notification channel; unknown ids have no channel
internal fun NotificationModel.getNotificationChannelId(): String? {
    return when (notifyId) {
        2, 6, 7, 16, 19, 99 ->
            NotificationUtils.NotificationChannelType.PERSONAL.id

        4, 5 ->
            NotificationUtils.NotificationChannelType.PROMOTION.id

        14 ->
            NotificationUtils.NotificationChannelType.PERSONAL.id

        9, 10 ->
            NotificationUtils.NotificationChannelType.PRICE_CUT.id

        11, 12 ->
            NotificationUtils.NotificationChannelType.LIVE.id

        13, 17 ->
            NotificationUtils.NotificationChannelType.CHAT_SERVICE.id

        21, 22, 23 ->
            NotificationUtils.NotificationChannelType.PERSONAL.id
        else -> null
    }
}
