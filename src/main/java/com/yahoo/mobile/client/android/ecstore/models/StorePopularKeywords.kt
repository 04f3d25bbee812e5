package com.yahoo.mobile.client.android.ecstore.models

/**
 * The store's popular search keywords, in server order; each links to where it leads.
 */
data class StorePopularKeywords(
    val keywords: List<Keyword>? = null
) {
    data class Keyword(
        val title: String? = null,
        val link: String? = null
    )
}
