/*
 * Extra display data for a taxonomy category, whose featured brand string postProcess splits into
 * a list.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.ecmix.gson.PostProcessable

@StabilityInferred(parameters = 0)
data class ShpEgsTaxonomyCustomData(
    val shortName: String?,
    val image: String?,
    private val featuredBrand: String?
) : PostProcessable {
    var featuredBrands: List<String>? = null
        private set

    override fun postProcess() {
        // Splits on commas and on spaces, so "A, B" gives "A", "", "B"; the list stays null when
        // featuredBrand is absent.
        featuredBrands = featuredBrand?.split(",", " ")
    }
}
