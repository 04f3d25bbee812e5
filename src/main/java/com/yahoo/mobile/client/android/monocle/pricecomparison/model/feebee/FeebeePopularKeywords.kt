/*
 * Holds the popular search keywords; the list is null when absent.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee

data class FeebeePopularKeywords(
    val keywords: List<String>? = null
)
