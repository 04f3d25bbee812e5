/*
 * Turns a monocle Prism search result into the app's browsing-history or popular-items model by
 * converting each product in order and carrying over the hit count; the two extension functions
 * share no state and need no call order.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingHistory
import com.yahoo.mobile.client.android.ecauction.models.PrismPopularItems
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult

fun MNCPrismResult.toPrismBrowseHistory(): PrismBrowsingHistory {
    return this.run {
        // Keeps product order; an empty product list yields an empty items list.
        val items =
            products.asSequence()
                .map { it.toPrismBrowsingListing() }
                .toList()

        PrismBrowsingHistory(
            hitCount = hitCount,
            items = items
        )
    }
}

fun MNCPrismResult.toPrismPopularItems(): PrismPopularItems {
    return this.run {
        val items =
            products.asSequence()
                .map { it.toPrismPopularItem() }
                .toList()

        // The source hitCount is stored as resultTotal here.
        PrismPopularItems(
            ccode = ccode,
            popularItems = items,
            resultTotal = hitCount
        )
    }
}
