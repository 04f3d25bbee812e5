/*
 * Turns each Uther promotion into a cross-type MNCPromotion and drops any that lacks an id or a
 * non-empty tag; the base converter gets the Cross type and the raw list, and this override
 * defines how one item maps.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCPromotionType
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherPromotion

class UtherBigCrossStorePromotionConverter(utherPromotions: List<UtherPromotion>) : UtherPromotionConverterV3(MNCPromotionType.Cross, utherPromotions) {

    override fun UtherPromotion.convertPromotionOrNull(): MNCPromotion? {
        return if (id == null || tag.isNullOrEmpty()) {
            null
        } else {
            MNCPromotion.buildPromotion {
                setId(this@convertPromotionOrNull.id)
                setTagName(this@convertPromotionOrNull.tag)
                setType(this@UtherBigCrossStorePromotionConverter.type)
                // Tag weight is fixed at 0 for every promotion built here instead of being read
                // from the source.
                setTagWeight(0)
            }
        }
    }

}
