/*
 * Converts promotions once at construction, stamping each with the converter's type, and lets
 * callers look them up by id. Entries without an id or a non-empty tag are dropped. The id map is
 * built lazily on the first lookup; for duplicate ids, associateBy keeps the last one.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCPromotionType
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherPromotion

open class UtherPromotionConverterV3(
    protected val type: MNCPromotionType = MNCPromotionType.None,
    utherPromotions: List<UtherPromotion>
) {
    private val promotionMap: Map<String, MNCPromotion> by lazy {
        promotions.associateBy { promotion -> promotion.id }
    }

    val promotions: List<MNCPromotion> =
        utherPromotions.mapNotNull { utherPromotion -> utherPromotion.convertPromotionOrNull() }

    open fun UtherPromotion.convertPromotionOrNull(): MNCPromotion? {
        if (this@convertPromotionOrNull.id == null || this@convertPromotionOrNull.tag.isNullOrEmpty()) {
            return null
        }

        return MNCPromotion.buildPromotion {
            setId(this@convertPromotionOrNull.id)
            setTagName(this@convertPromotionOrNull.tag)
            setType(this@UtherPromotionConverterV3.type)
        }
    }

    /**
     * Unknown ids are skipped, so the result keeps the input order but may be shorter. A null id
     * list returns null.
     */
    fun convertPromotions(promotionIds: List<String>?): List<MNCPromotion>? {
        return promotionIds?.mapNotNull { id ->
            promotionMap[id]
        }
    }
}
