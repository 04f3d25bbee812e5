/*
 * Holds a marketing item's name, tag, link, color and time window, and reports whether the sale is
 * running by comparing the device clock with its start and end.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMarketingContentItem
import java.util.Date

class ShpItemPageLimitedTimeSale(val name: String?, val tag: String?, val url: String?, val colorCode: String?, val startTs: Date?, val endTs: Date?) {

    companion object {
        fun from(marketingContentItem: ShpMarketingContentItem): ShpItemPageLimitedTimeSale? {
            return ShpItemPageLimitedTimeSale(
                marketingContentItem.name,
                marketingContentItem.tag,
                marketingContentItem.url,
                marketingContentItem.colorCode,
                marketingContentItem.startTs,
                marketingContentItem.endTs)
        }
    }

    private val isEnded: Boolean
        get() {
            return endTs?.let {
                System.currentTimeMillis() > it.time
            } ?: false
        }

    private val isStarted: Boolean
        get() {
            return startTs?.let {
                System.currentTimeMillis() > it.time
            } ?: false
        }

    /**
     * True only once a start time exists and has passed and the end, if any, has not; a null start
     * means never active, a null end means no expiry.
     */
    val isActive: Boolean
        get() = isStarted && !isEnded
}
