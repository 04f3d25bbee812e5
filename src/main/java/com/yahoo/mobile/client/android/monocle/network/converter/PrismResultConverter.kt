/*
 * Converts Prism responses into app models. The older PrismResult maps its items through the
 * convertProducts extension below and defaults a missing hit count and image status to 0.
 * PrismResultV2 routes its products through UtherProductConverter, together with cross-store
 * promotions and an event converter built from a fresh MNCSearchConditionData. A PrismResultV2 can
 * become either an MNCPrismResult or an MNCSearchResult that holds only products.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.prism.PrismResult
import com.yahoo.mobile.client.android.monocle.model.prism.PrismResultV2
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class PrismResultConverter {

    fun toPrismResult(result: PrismResult) : MNCPrismResult {
        return MNCPrismResult.buildPrismResult {
            req = result.req
            ccode = result.ccode
            hitCount = result.hitCount ?: 0
            imageStatus = result.imageStatus ?: 0
            // A null item list, or one in which no price parses, ends up as an empty product list.
            setProducts(result.convertProducts() ?: emptyList())
        }
    }

    fun toSearchResult(result: PrismResultV2): MNCSearchResult {
        // Missing additionalInfo or promotions gives the promotion converter an empty list instead
        // of null.
        val promotions = UtherCrossStorePromotionConverter(result.additionalInfo?.promotions ?: emptyList())
        return MNCSearchResult.Builder()
            .setProducts(
                UtherProductConverter().convertProducts(
                    result.products.orEmpty(),
                    0,
                    promotions,
                    UtherEventConverter(MNCSearchConditionData())
                )
            )
            .build()
    }

    fun toPrismResult(result: PrismResultV2): MNCPrismResult {
        val promotions = UtherCrossStorePromotionConverter(result.additionalInfo?.promotions ?: emptyList())
        return MNCPrismResult.buildPrismResult {
            req = result.req
            ccode = result.ccode
            // Unlike the PrismResult overload, hitCount and imageStatus are copied without a 0
            // default.
            hitCount = result.hitCount
            setProducts(UtherProductConverter().convertProducts(
                result.products.orEmpty(),
                0,
                promotions,
                UtherEventConverter(MNCSearchConditionData())
            ))
            imageStatus = result.imageStatus
        }
    }
}


/**
 * Keeps only items whose price string parses as a Double; for example, "1290" becomes 1290.0,
 * while a null or "abc" price drops the item. A null items list returns null.
 */
internal fun PrismResult.convertProducts(): List<MNCProduct>? = items?.mapNotNull {
    val price = it.price
    val priceDouble = price?.toDoubleOrNull()
    if (price != null && priceDouble != null) {
        MNCProduct.Builder()
            .setItemUrl(it.url)
            .setTitle(it.title)
            .setCurrentPrice(priceDouble)
            .setImageUrl(it.imageUrl)
            .setId(it.id)
            .build()
    } else {
        null
    }
}
