/*
 * Indexes cross-store promotions by id and turns looked-up entries into MNCPromotion values. The
 * constructor builds the id map, then finds the first promotion whose tag weight is 0 and keeps
 * its tag name. convertCrossStorePromotions uses that name to decide which zero weights survive.
 * convertPromotion copies display fields from a product promotion and takes only the tag from the
 * indexed entry.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCPromotionType
import com.yahoo.mobile.client.android.monocle.model.uther.UtherCrossStorePromotion
import com.yahoo.mobile.client.android.monocle.model.uther.UtherProductPromotion

class UtherCrossStorePromotionConverter(utherCrossStorePromotions: List<UtherCrossStorePromotion>) {

    val weightZeroTagName: String?
    private val promotionsById: Map<String, UtherCrossStorePromotion>
    private val weightZeroPromotion: UtherCrossStorePromotion?

    init {
        // Entries without an id are skipped, and if two share an id, toMap keeps the later one.
        promotionsById = utherCrossStorePromotions
            .mapNotNull { portion -> portion.id?.let {id -> id to portion }}
            .toMap()

        // Only the first zero-weight promotion counts, so later zero-weight entries with a
        // different tag name lose their zero weight.
        weightZeroPromotion = utherCrossStorePromotions.firstOrNull { flashdealPromotion ->
            flashdealPromotion.tag?.weight == 0
        }

        weightZeroTagName = weightZeroPromotion?.tag?.name
    }

    fun convertCrossStorePromotions(crossPromoActIds: List<String>?): List<MNCPromotion>? {
        if (crossPromoActIds == null) {
            return null
        } else {
            val converted = ArrayList<MNCPromotion>()

            // Ids missing from the map, or entries with no tag, add nothing to the result.
            crossPromoActIds.forEach { key ->
                promotionsById[key]?.let {
                    it.tag?.let { tag ->
                        val tagName = tag.name.orEmpty()
                        val weight = if (tag.weight == 0 && tagName != weightZeroTagName) {  // weight 0 is kept only for the weight-zero promotion's tag
                            -1
                        } else {
                            // A missing weight also becomes -1; for example, weight 0 with tag "A"
                            // while weightZeroTagName is "B" gives -1, and weight 3 stays 3.
                            tag.weight ?: -1
                        }
                        MNCPromotion.buildPromotion {
                            setId(key)
                            setTagWeight(weight)
                            setTagName(tag.name.orEmpty())
                            setType(MNCPromotionType.Cross)
                        }
                    }
                }?.let {
                    converted.add(it)
                }
            }

            return converted
        }
    }

    fun convertPromotion(promotion: UtherProductPromotion?): MNCPromotion? {
        if (promotion == null) return null

        val key = promotion.id ?: return null
        val utherCrossStorePromotion = promotionsById[key]
        val tag = utherCrossStorePromotion?.tag

        val audienceType = promotion.audienceType;
        return MNCPromotion.buildPromotion {
            setId(key)
            setBannerUrl(promotion.bannerUrl)
            // Missing or unparseable times and price become 0.
            setEndTime(promotion.endTime?.toLongOrNull() ?: 0)
            setStartTime(promotion.startTime?.toLongOrNull() ?: 0)
            setTitle(promotion.title)
            setPrice(promotion.price?.toFloatOrNull() ?: 0f)
            setUrl(promotion.url)
            setShortDescription(promotion.shortDescription)
            // If the id is not in the index, tag name and weight are set to null.
            setTagName(tag?.name)
            setTagWeight(tag?.weight)
            setType(MNCPromotionType.fromValue(audienceType))
        }
    }
}
