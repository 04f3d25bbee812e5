package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.gson.typeadapter.PostProcessable

data class EgsTaxonomyCustomData(
    val shortName: String?,
    val image: String?,
    private val featuredBrand: String?
) : PostProcessable {
    /**
     * Stays null until postProcess runs after deserialization.
     */
    var featuredBrands: List<String>? = null
        private set

    /** Splits the raw featured brand text on commas and spaces. */
    override fun postProcess() {
        // Null input leaves the list null. Adjacent delimiters produce empty entries, so "a, b"
        // gives ["a", "", "b"].
        featuredBrands = featuredBrand?.split(",", " ")
    }
}
