/*
 * Holds one limited-time sale's display fields and its start and end timestamps, and tells from
 * the current clock whether the sale is running.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.MarketingContentItem

import java.util.Date

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class ItemPageLimitedTimeSale(
    @JvmField val name: String?,
    @JvmField val tag: String?,
    @JvmField val url: String?,
    @JvmField val colorCode: String?,
    @JvmField val startTs: Date?,
    @JvmField val endTs: Date?
) {

    /**
     * According to current time, this limited-time sale is ended.
     */
    private val isEnded: Boolean
        get() = endTs?.let { System.currentTimeMillis() > it.time } ?: false
    /**
     * According to current time, this limited-time sale is started.
     */
    private val isStarted: Boolean
        get() = startTs?.let { System.currentTimeMillis() > it.time } ?: false

    /**
     * Checked against the clock at each read, and both comparisons are strict. A null startTs
     * means the sale is never active. A null endTs means it never ends, so a past start with no
     * end stays active.
     */
    val isActive: Boolean
        get() = isStarted && !isEnded

    companion object {
        @JvmStatic
        fun from(marketingContentItem: MarketingContentItem): ItemPageLimitedTimeSale? {
            // Copies the six marketing fields one-for-one without validating them.
            return ItemPageLimitedTimeSale(marketingContentItem.name, marketingContentItem.tag, marketingContentItem.url, marketingContentItem.colorCode, marketingContentItem.startTs, marketingContentItem.endTs)
        }
    }
}
