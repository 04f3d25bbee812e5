/*
 * Holds buyer and seller quick-reply messages and exposes them with empty strings dropped.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECCmsQnaShortcuts(
    private val buyerMessages: List<String> = emptyList(),
    private val sellerMessages: List<String> = emptyList()
) {
    val buyerShortcuts: List<String>
    val sellerShortcuts: List<String>

    init {
        // Filtering runs once at construction, so ["Hi", "", "Thanks"] becomes ["Hi", "Thanks"].
        buyerShortcuts = buyerMessages.filter { it.isNotEmpty() }
        sellerShortcuts = sellerMessages.filter { it.isNotEmpty() }
    }
}
