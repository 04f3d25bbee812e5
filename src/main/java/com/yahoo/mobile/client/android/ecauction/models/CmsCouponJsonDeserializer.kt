/*
 * Turns a CMS coupon module JSON response into a CmsCouponConfig. deserialize reads the tree and
 * requires a requestId and a module status of 1. It then walks each section's fields node and
 * classifies the node as a coupon block or a "more" button block. Coupon keys are grouped by
 * prefix into parallel lists and paired by position into Coupon objects. The first "more" block
 * becomes the config's More. A coupon block that fails to build is dropped instead of failing the
 * whole config.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.webkit.URLUtil
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.yahoo.mobile.client.android.ecauction.models.CmsCouponItem.Coupon
import com.yahoo.mobile.client.android.ecauction.models.CmsCouponItem.More

class CmsCouponJsonDeserializer : JsonDeserializer<CmsCouponConfig>() {

    companion object {
        private const val SECTIONS_PATH = "/result/module_setting/sections"
        private const val MODULE_STATUS_PATH = "/result/module_status"
        private const val FIELDS_PATH = "/grids/g_fp_coupon_module/fields"

        private const val KEY_MORE = "more"
        private const val KEY_MORE_TEXT = "f_more_text1"
        private const val KEY_MORE_LINK = "f_more_link1"

        private const val KEY_COUPON = "coupon"
        private const val KEY_MERCHANT_ID = "f_coupon_mid"
        private const val KEY_TITLE = "f_coupon_title"
        private const val KEY_ITEM_IMAGE = "f_coupon_item_image"
        private const val KEY_TAG = "f_coupon_tag"
        private const val KEY_DISCOUNT_DESC_TEXT = "f_discount_text_up"
        private const val KEY_DISCOUNT_DESC_SUB_TEXT = "f_discount_text_below"
        private const val KEY_DISCOUNT_EVENT_LINK = "f_discount_link"
        private const val KEY_COUPON_CODE = "f_coupon_text"
        private const val UNKNOWN = "unknown"
    }

    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): CmsCouponConfig {
        // A missing parser or tree, or a missing requestId below, returns a default config.
        val node = p?.codec?.readTree<JsonNode>(p) ?:
                return CmsCouponConfig()
        val requestId = node["requestId"]?.asText() ?: return CmsCouponConfig()
        // A missing path gives a node that is not a value node, so isEnabled is null. Non-numeric
        // text reads as 0 through asInt(0). Both cases disable the module.
        val isEnabled: Int? = node.at(MODULE_STATUS_PATH)?.takeIf { it.isValueNode }?.asInt(0)
        if (isEnabled != 1) {
            return CmsCouponConfig(requestId).apply {
                enabled = false
            }
        }
        // If the sections path is absent, there are no entries to iterate, and the config ends up
        // with no coupons.
        val sections = node.at(SECTIONS_PATH).fields()
        val fields =
            sections.asSequence()
                .map { it.value.at(FIELDS_PATH) }
                .mapNotNull {
                    // The coupon check runs first, so a block that passes both checks is treated
                    // as coupons.
                    when {
                        isCouponNode(it) -> buildCouponItems(it)
                        isMoreNode(it) -> buildMoreItem(it)
                        else -> null
                    }
                }
        val ecouponItems =
            fields
                .groupBy { items ->
                    if (!items.all { it is Coupon }) {
                        KEY_MORE
                    } else {
                        KEY_COUPON
                    }
                }
        // Duplicate coupon lists collapse in the set; a missing coupon group yields an empty set.
        val coupons = (ecouponItems[KEY_COUPON]?.toSet() ?: emptySet<List<Coupon>>()) as Set<List<Coupon>>
        // Only the first More block is used. Any later ones are ignored.
        val more = ecouponItems[KEY_MORE]?.firstOrNull()?.firstOrNull() as? More
        // Two constructor calls are used so that CmsCouponConfig keeps its own default for more
        // when no block was found.
        return (if (more != null) CmsCouponConfig(requestId, coupons, more) else CmsCouponConfig(requestId, coupons)).apply {
            enabled = true
        }
    }

    private fun buildCouponItems(fieldsNode: JsonNode): List<Coupon>? {
        val keys = fieldsNode.fieldNames().asSequence()
        // Keys are bucketed by their known prefix, keeping field order. For example, f_coupon_mid1
        // and f_coupon_mid2 both land in the merchant id list. Keys with no known prefix go under
        // unknown and are never read.
        val map = keys.fold(mutableMapOf<String, MutableList<String>>()) { map, key ->
            val couponType = when {
                key.startsWith(KEY_MERCHANT_ID) -> KEY_MERCHANT_ID
                key.startsWith(KEY_TITLE) -> KEY_TITLE
                key.startsWith(KEY_ITEM_IMAGE) -> KEY_ITEM_IMAGE
                key.startsWith(KEY_TAG) -> KEY_TAG
                key.startsWith(KEY_DISCOUNT_DESC_TEXT) -> KEY_DISCOUNT_DESC_TEXT
                key.startsWith(KEY_DISCOUNT_DESC_SUB_TEXT) -> KEY_DISCOUNT_DESC_SUB_TEXT
                key.startsWith(KEY_DISCOUNT_EVENT_LINK) -> KEY_DISCOUNT_EVENT_LINK
                key.startsWith(KEY_COUPON_CODE) -> KEY_COUPON_CODE
                else -> UNKNOWN
            }
            map.getOrPut(couponType) { mutableListOf() }.add(key)
            map
        }
        // With no merchant id keys there is nothing to build, so the block is dropped.
        val couponList = map[KEY_MERCHANT_ID] ?: return null
        val titleList = map[KEY_TITLE]
        val itemImgList = map[KEY_ITEM_IMAGE]
        val tagList = map[KEY_TAG]
        val dicountDescTextList = map[KEY_DISCOUNT_DESC_TEXT]
        val discountDescSubTextList = map[KEY_DISCOUNT_DESC_SUB_TEXT]
        val discountEventLinkList =  map[KEY_DISCOUNT_EVENT_LINK]
        val couponCodeTextList = map[KEY_COUPON_CODE]
        return try {
            // Lists are paired by position: the nth title belongs to the nth merchant id. This
            // only holds if the JSON lists each prefix's keys in the same order. Image and tag are
            // optional and become null when their list is absent. A required list that is missing
            // or shorter than the merchant list makes the build throw, and the catch discards the
            // whole block.
            couponList.indices.map {
                Coupon(
                    listingId = fieldsNode[couponList[it]].asText(),
                    title = fieldsNode[titleList?.get(it)].asText(),
                    discountDescText = fieldsNode[dicountDescTextList?.get(it)].asText(),
                    discountDescSubText = fieldsNode[discountDescSubTextList?.get(it)].asText(),
                    discountEventUrl = fieldsNode[discountEventLinkList?.get(it)].asText(),
                    couponCode = fieldsNode[couponCodeTextList?.get(it)].asText(),
                    imageUrl = itemImgList?.get(it)?.let { fieldsNode[it].asText() },
                    tag = tagList?.get(it)?.let { fieldsNode[it].asText() }
                )
            }
        } catch (ex: Exception) {
            // failed to build coupon list
            null
        }
    }

    /**
     * isMoreNode has already confirmed that both the text key and the link key are present.
     */
    private fun buildMoreItem(fieldsNode: JsonNode) : List<More>? {
        return listOf(
            More(
            buttonText = fieldsNode[KEY_MORE_TEXT].asText(),
            linkUrl = fieldsNode[KEY_MORE_LINK].asText()
        ))
    }

    /**
     * A block counts as coupons only when f_number_of_coupon reads as a positive int. A missing
     * field gives false, and non-numeric text reads as 0.
     */
    private fun isCouponNode(jsonNode: JsonNode?) =
        jsonNode?.get("f_number_of_coupon")?.run {
            asInt() > 0
        } ?: false

    private fun isMoreNode(fieldsNode: JsonNode?): Boolean {
        val text = fieldsNode?.get(KEY_MORE_TEXT)?.asText()
        val isTextNonEmpty = !text.isNullOrEmpty()
        val link = fieldsNode?.get(KEY_MORE_LINK)?.asText()
        // The link must pass URLUtil's https check, so a plain http link rejects the block.
        val isLinkValid = !link.isNullOrEmpty() && URLUtil.isHttpsUrl(link)
        return isTextNonEmpty && isLinkValid
    }
}
