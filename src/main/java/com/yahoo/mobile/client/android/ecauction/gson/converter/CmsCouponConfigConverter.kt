/*
 * Gson deserializer that builds a CmsCouponConfig from a CMS payload's sections. For each section
 * it reads the fields of the g_fp_coupon_module grid. It classifies those fields as either a
 * "more" link or a coupon block and turns them into a list of items. The lists are then grouped by
 * whether every item is a Coupon. Coupon lists are collected into a set, and the first item of the
 * first remaining list becomes the config's More entry.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import android.webkit.URLUtil
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.gson.getAsInt
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.CmsCouponConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsCouponItem
import java.lang.reflect.Type

class CmsCouponConfigConverter : JsonDeserializer<CmsCouponConfig> {

    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): CmsCouponConfig? {
        // Without a sections object the result is null. If sections is an empty object, the
        // grouping is empty, so the config gets an empty coupon set and a null More.
        val sections = json?.asJsonObject?.get("sections")?.asJsonObject
        // Each section must contain grids, the g_fp_coupon_module grid and its fields object. If
        // any level is missing, this chain throws and the whole deserialize call fails.
        return sections?.entrySet()?.asSequence()?.map { entry ->
            val fields = entry.value.asJsonObject.getAsJsonObject("grids").getAsJsonObject(KEY_GRID_TARGET)
                .getAsJsonObject("fields")
            // The More check runs first, so fields that satisfy both tests become a More. Fields
            // matching neither give null, which filterNotNull drops.
            return@map when {
                isMoreObject(fields) -> buildMoreItems(fields)
                isCouponObject(fields) -> buildCouponItems(fields)
                else -> null
            }
        }?.filterNotNull()?.let { sequence ->
            sequence.groupBy {
                // all() is true for an empty list, so a coupon block that produced no coupons
                // still lands under KEY_COUPON. A More list always holds exactly one element, so
                // it lands under KEY_MORE.
                when (it.all { item -> item is CmsCouponItem.Coupon }) {
                    true -> KEY_COUPON
                    false -> KEY_MORE
                }
            }
        }?.let { map ->
            CmsCouponConfig(null, (map[KEY_COUPON]?.toSet() ?: emptySet<List<CmsCouponItem.Coupon>>()) as Set<List<CmsCouponItem.Coupon>>, map[KEY_MORE]?.firstOrNull()?.firstOrNull() as? CmsCouponItem.More)
        }
    }

    /**
     * Missing text or link becomes an empty string. The only caller reaches this after
     * isMoreObject has accepted the same fields.
     */
    private fun buildMoreItems(fields: JsonObject?): List<CmsCouponItem.More> {
        return fields?.let {
            listOf(
                CmsCouponItem.More(
                    fields.getAsString(KEY_MORE_TEXT) ?: "",
                    fields.getAsString(KEY_MORE_LINK) ?: ""
                )
            )
        } ?: emptyList()
    }

    /**
     * Gson's JsonObject keeps keys in insertion order, which is what pairs the buckets. For
     * example, keys f_coupon_mid1, f_coupon_title1, f_coupon_mid2 and f_coupon_title2 give the
     * buckets [mid1, mid2] and [title1, title2]. Index 1 then builds the second coupon from mid2
     * and title2.
     */
    private fun buildCouponItems(fields: JsonObject?): List<CmsCouponItem.Coupon> {
        return fields?.let {
            // Keys are grouped by prefix; the n-th key of each group belongs to the n-th coupon
            fields.keySet()
                .groupBy {
                    // Keys matching no prefix, such as f_number_of_coupon, go to UNKNOWN and are
                    // never read.
                    when {
                        it.startsWith(KEY_MERCHANT_ID) -> KEY_MERCHANT_ID
                        it.startsWith(KEY_TITLE) -> KEY_TITLE
                        it.startsWith(KEY_ITEM_IMAGE) -> KEY_ITEM_IMAGE
                        it.startsWith(KEY_TAG) -> KEY_TAG
                        it.startsWith(KEY_DISCOUNT_DESC_TEXT) -> KEY_DISCOUNT_DESC_TEXT
                        it.startsWith(KEY_DISCOUNT_DESC_SUB_TEXT) -> KEY_DISCOUNT_DESC_SUB_TEXT
                        it.startsWith(KEY_DISCOUNT_EVENT_LINK) -> KEY_DISCOUNT_EVENT_LINK
                        it.startsWith(KEY_COUPON_CODE) -> KEY_COUPON_CODE
                        else -> UNKNOWN
                    }
                }.run {
                    try {
                        // The number of merchant-id keys decides how many coupons are built, and a
                        // missing merchant bucket gives an empty list. A missing or shorter title,
                        // discount or code bucket throws at its !! or index lookup. The catch then
                        // discards every coupon of this block.
                        this[KEY_MERCHANT_ID]?.indices?.map { index ->
                            val merchantId = it.getAsString(this[KEY_MERCHANT_ID]!![index]) ?: ""
                            val title = it.getAsString(this[KEY_TITLE]!![index]) ?: ""
                            val discountDescUpText = it.getAsString(this[KEY_DISCOUNT_DESC_TEXT]!![index]) ?: ""
                            val discountDescBelowText = it.getAsString(this[KEY_DISCOUNT_DESC_SUB_TEXT]!![index]) ?: ""
                            val discountEventLink = it.getAsString(this[KEY_DISCOUNT_EVENT_LINK]!![index]) ?: ""
                            val couponCode = it.getAsString(this[KEY_COUPON_CODE]!![index]) ?: ""
                            // A missing image or tag bucket leaves that field null instead of
                            // failing the block.
                            val imageUrl = this[KEY_ITEM_IMAGE]?.get(index)?.let { key -> it.getAsString(key) }
                            val tagText = this[KEY_TAG]?.get(index)?.let { key -> it.getAsString(key) }
                            CmsCouponItem.Coupon(
                                listingId = merchantId,
                                title = title,
                                discountDescText = discountDescUpText,
                                discountDescSubText = discountDescBelowText,
                                discountEventUrl = discountEventLink,
                                couponCode = couponCode,
                                imageUrl = imageUrl,
                                tag = tagText
                            )
                        } ?: emptyList()
                    } catch (e: Exception) {
                        emptyList()
                    }
                }
        } ?: emptyList()
    }

    private fun isMoreObject(fields: JsonObject?): Boolean {
        return fields?.let {
            val text = fields.get(KEY_MORE_TEXT)?.asString
            if (text.isNullOrEmpty()) {
                return false
            }
            val link = fields.get(KEY_MORE_LINK)?.asString
            link?.let { URLUtil.isHttpsUrl(it) } ?: false
        } ?: false
    }

    private fun isCouponObject(fields: JsonObject?): Boolean {
        // This is true only when f_number_of_coupon reads as an integer above zero. A count of 0,
        // or a null from getAsInt, returns false.
        return fields?.getAsInt(KEY_NUMBER_OF_COUPON)?.compareTo(0)?.let { compareTo ->
            compareTo > 0
        } ?: false
    }

    companion object {
        private const val KEY_GRID_TARGET = "g_fp_coupon_module"
        /**
         * KEY_COUPON and KEY_MORE serve only as labels for grouping the built lists, not as keys
         * read from the JSON.
         */
        private const val KEY_COUPON = "coupon"
        private const val KEY_NUMBER_OF_COUPON = "f_number_of_coupon"

        private const val KEY_MERCHANT_ID = "f_coupon_mid"
        private const val KEY_TITLE = "f_coupon_title"
        private const val KEY_ITEM_IMAGE = "f_coupon_item_image"
        private const val KEY_TAG = "f_coupon_tag"
        private const val KEY_DISCOUNT_DESC_TEXT = "f_discount_text_up"
        private const val KEY_DISCOUNT_DESC_SUB_TEXT = "f_discount_text_below"
        private const val KEY_DISCOUNT_EVENT_LINK = "f_discount_link"
        private const val KEY_COUPON_CODE = "f_coupon_text"

        private const val KEY_MORE = "more"
        private const val KEY_MORE_TEXT = "f_more_text1"
        private const val KEY_MORE_LINK = "f_more_link1"
        private const val UNKNOWN = "unknown"
    }

}
