/*
 * Turns a PostDataModel into the JSON object sent when posting a listing. Scalar fields are
 * written first; the spec, model, shipping, attribute and payment sections are built as plain maps
 * and lists and handed to the serialization context. The single PostItemSpec feeds both the spec
 * array and the per-option model array, so option ids must line up between them. catId is resolved
 * once and reused as the prefix of every category attribute key. Optional sections such as
 * marketPrice, image, payment and presaleShipping are left out entirely rather than written as
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.models.PostItemSpec
import com.yahoo.mobile.client.android.ecauction.models.PostItemSpecOption
import com.yahoo.mobile.client.android.ecauction.util.AucStringUtils
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils
import java.lang.reflect.Type

class PostDataModelConverter : JsonSerializer<PostDataModel> {

    /**
     * Parses as a double and truncates toward zero: "12.9" gives "12", while null or "abc" gives
     * null.
     */
    private fun priceGuard(priceString: String?): String? =
        priceString?.toDoubleOrNull()?.toInt()?.toString()

    /**
     * Each map entry becomes one {"id": key, "freight": value} object, in the map's iteration
     * order.
     */
    private fun getShopping(map: Map<String, String>): List<Any> =
        map.map { entry ->
            hashMapOf<String, Any?>("id" to entry.key, "freight" to entry.value)
        }

    /**
     * Produces at most one spec element, and a null spec produces an empty array.
     */
    private fun getSpecs(spec: PostItemSpec?): List<Any> {
        if (spec == null) {
            return emptyList()
        }

        val options: List<PostItemSpecOption> = spec.options ?: emptyList()

        val optionsMap = options.map { option ->
            hashMapOf<String, Any?>().also {
                it["id"] = option.optionId
                it["title"] = option.title
                it["enabled"] = option.isEnable

                // Icon and image are only written for non-empty URLs, each wrapped as a
                // one-element list of {"url": ...}.
                if (!option.iconUrl.isNullOrEmpty()) it["icon"] = listOf(mapOf("url" to option.iconUrl))
                if (!option.imageUrl.isNullOrEmpty()) it["image"] = listOf(mapOf("url" to option.imageUrl))
            }
        }

        return listOf(
            hashMapOf<String, Any?>(
                "id" to spec.id,
                "title" to spec.title,
                "options" to optionsMap
            )
        )
    }

    /**
     * Without a spec or with no options, one model carries the overall product quantity. Otherwise
     * there is one model per option carrying that option's own quantity, and the overall quantity
     * is ignored.
     */
    private fun getModels(quantity: Int, spec: PostItemSpec?): List<Any> {
        val options = spec?.options ?: emptyList()

        return if (spec == null || options.isEmpty()) {
            listOf(mapOf(
                "quantity" to quantity
            ))
        } else {
            options.map { option ->
                hashMapOf<String, Any?>().also {
                    val combination = hashMapOf<String, Any?>().also { combo ->
                        combo["specId"] = spec.id
                        combo["optionId"] = option.optionId
                    }
                    it["combination"] = listOf(combination)
                    it["quantity"] = option.quantity

                    // Optional identifiers are only added when non-null, so absent values leave
                    // the key out instead of sending null.
                    option.modelId?.let { modelId -> it["id"] = modelId }
                    option.itemNumber?.let { itemNumber -> it["itemNumber"] = itemNumber }
                    option.itemSecondNumber?.let { itemSecondNumber -> it["itemSecondNumber"] = itemSecondNumber }
                    option.barcode?.let { barcode -> it["barcode"] = barcode }
                    option.isbn?.let { isbn -> it["ISBN"] = isbn }
                }
            }
        }
    }

    override fun serialize(src: PostDataModel?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // Returns JSON null when there is nothing to serialize or no context to serialize nested
        // values with.
        if (src == null || context == null) {
            return JsonNull.INSTANCE
        }

        val category = src.categoryPickerItem?.category
        // Prefers a non-empty originalCategoryId and falls back to the category id; it is null
        // when no category is picked.
        val catId = category?.originalCategoryId?.takeIf { it.isNotEmpty() } ?: category?.id

        val availability = src.availability

        return JsonObject().apply {
            addProperty("title", src.productName)
            addProperty("shelveType", 1)
            addProperty("listingDuration", category?.listingDuration ?: 0)
            addProperty("catId", catId)
            addProperty("currentPrice", priceGuard(src.currentPrice))
            addProperty("description", AucStringUtils.escapeNewLineAndSpace(src.productDesc))
            addProperty("condition", src.condition)
            addProperty("locationId", src.location?.locationId)
            addProperty("availability", availability)
            // A missing video path is sent as an empty string rather than omitted.
            addProperty("video", src.videoPath ?: "")

            add("spec", context.serialize(getSpecs(src.postItemSpec)))
            add("model", context.serialize(getModels(src.productQuantity, src.postItemSpec)))
            add("hashtags", context.serialize(src.hashTags))
            add("listingPromotion", context.serialize(src.listingPromotion))

            // Shipping Methods
            if (src.deliveryPickerItem?.isAllStoreSetting == true) {
                // With the store-wide shipping setting, no per-listing shipping array is sent.
                addProperty("isPreferenceShippingRuleApplied", 1)
            } else {
                addProperty("isPreferenceShippingRuleApplied", 0)
                // Otherwise the one-time settings are sent, as an empty array when there are none.
                add("shipping", context.serialize(getShopping(src.deliveryPickerItem?.singleTimeSettingId ?: emptyMap())))
            }

            // Only a price that truncates to a positive integer is sent: "199.99" gives "199",
            // while "0.5" truncates to "0" and is dropped.
            val finalMarkPrice = priceGuard(src.marketPrice)?.takeIf { it.toInt() > 0 }
            if (finalMarkPrice != null) {
                addProperty("marketPrice", finalMarkPrice)
            }

            src.photoUrls.takeIf { it.isNotEmpty() }
                ?.also { add("image", context.serialize(it)) }

            val attributeResult = src.categoryPickerItem?.categoryAttributeResult
            if (attributeResult != null) {
                val catAttributes = hashMapOf<String, Any>()
                val catAttributesName = hashMapOf<String, String>()
                val prefix = catId ?: ""
                // Keys are the category id, an underscore and the attribute order, falling back to
                // the 1-based index. For example, catId "123" with a third attribute lacking an
                // order gives "123_3", and without a catId it gives "_3".
                attributeResult.forEachIndexed { index, attribute ->
                    val key = "${prefix}_${attribute.order ?: index.plus(1)}"
                    // Attributes with null or empty values are skipped in both maps, so no title
                    // is recorded for them either.
                    val values = attribute.values?.takeIf { it.isNotEmpty() } ?: return@forEachIndexed
                    catAttributesName[key] = attribute.title ?: ""
                    kotlin.run {
                        // A single value is stored as a scalar and several values as a list.
                        catAttributes[key] = if (values.size > 1) values else values.first()
                    }
                }
                // Both maps are written whenever an attribute result exists, even if every
                // attribute was skipped and the maps are empty.
                add("catAttributes", context.serialize(catAttributes))
                add("catAttributesName", context.serialize(catAttributesName))
            }

            src.paymentPickerItem?.let {
                // Payment Methods
                val availablePayment: Set<String>? = it.availablePayment
                if (availablePayment != null) {
                    // The payment set is sent as a JSON array, and the key is omitted when the set
                    // is null.
                    add("payment", context.serialize(availablePayment.toList()))
                }
            }

            // Presale shipping is only sent for pre-order availability and when it is actually
            // set.
            if (availability == ShippingDateUtils.ShippingDateType.PRE_ORDER.value
                && src.presaleShipping != null) {
                add("presaleShipping", context.serialize(src.presaleShipping))
            }
        }
    }
}
