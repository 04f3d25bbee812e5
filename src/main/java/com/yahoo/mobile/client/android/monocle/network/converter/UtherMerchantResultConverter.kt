/*
 * Builds a search result holding only sellers, plus the total hit count, from a merchant search
 * response. Stores missing a name, URL or id are skipped.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.uther.UtherSearchResult

internal class UtherMerchantResultConverter(
    private val utherSearchResult: UtherSearchResult,
) {

    private fun convertMerchants(): List<MNCSeller>? {
        return utherSearchResult.result?.search?.stores?.mapNotNull { utherMerchant ->
            val name = utherMerchant.storeName
            val url = utherMerchant.storeUrl
            val id = utherMerchant.storeId
            if (name == null || url == null || id == null) {
                return@mapNotNull null
            }

            return@mapNotNull MNCSeller.buildSeller {
                setId(id)
                setName(name)
                // Numeric fields arrive as strings, and missing or unparsable values fall back to
                // zero; for example "4.5" gives 4.5f but "n/a" gives 0f.
                setRatingAvg(utherMerchant.newRatingAvg?.toFloatOrNull() ?: 0f)
                setRatingCount(utherMerchant.ratingPeople?.toIntOrNull() ?: 0)
                setUrl(url)
                setLogoUrl(utherMerchant.iconUri)
                setProductCount(utherMerchant.productCount?.toIntOrNull() ?: 0)
                setProperty(utherMerchant.property?.toProperty())
                setStoreTags(utherMerchant.storeTags.orEmpty())
            }
        }
    }

    fun toSearchResult(): MNCSearchResult {
        // A present result with a null store list still passes this check and yields null sellers.
        utherSearchResult.result ?: throw IllegalStateException("result is null")
        return MNCSearchResult.Builder()
            .setSellers(convertMerchants())
            .setTotal(utherSearchResult.totalHitCount)
            .build()
    }
}
