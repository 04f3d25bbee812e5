package com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee

/**
 * A provider that sells a grouped product, with its price as text.
 */
data class FeebeeProvider(
    val id: String? = null,
    val name: String? = null,
    val price: String? = null
)
