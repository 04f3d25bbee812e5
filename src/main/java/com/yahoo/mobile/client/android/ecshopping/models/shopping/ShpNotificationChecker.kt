/*
 * Mutable holder for a notification's update time, title, subtitles and account message, all null
 * until set.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import java.util.Date

class ShpNotificationChecker {
    var updateTime: Date? = null
    var title: String? = null
    var subTitles: List<String>? = null
    var myAccountMessage: String? = null

    /**
     * Output is labelled ECNotificationChecker, and only the title is wrapped in single quotes.
     */
    override fun toString(): String {
        return "ECNotificationChecker{" +
            "updateTime=" + updateTime +
            ", title='" + title + '\'' +
            ", subTitles=" + subTitles +
            ", myAccountMessage=" + myAccountMessage +
            '}'
    }
}
