/*
 * Writes a PostDataModel as a single JSON object through Jackson. serialize emits the fields in a
 * fixed order, and the private helpers turn spec, quantity, shipping and category-attribute data
 * into plain lists and maps that writeObjectField then serialises. Several values must be non-null
 * or the !! checks throw: the category and its listing duration, the location, the payment picker
 * and its payment set, and the delivery picker. Optional values such as market price, presale
 * shipping and end time are left out rather than written empty.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils

class PostDataModelSerializer : JsonSerializer<PostDataModel>() {

    /**
     * Without a spec, or with a spec that has no options, a single entry carries the total
     * quantity. Otherwise each option gets its own entry and the total is not used. Example: spec
     * s1 with option o1 of quantity 2 gives {combination: [{specId: s1, optionId: o1}], quantity:
     * 2}. The id, item numbers, barcode and ISBN are added only when they are set.
     */
    private fun getModels(productQuantity: Int, spec: PostItemSpec?): List<Any> {
        val list = ArrayList<Any>()

        if (spec == null || spec.options.isNullOrEmpty()) {
            list.add(
                mapOf("quantity" to productQuantity)
            )
        } else {
            spec.options?.forEach {
                val innerListCombination = listOf(
                    hashMapOf(
                        "specId" to spec.id,
                        "optionId" to it.optionId
                    )
                )

                val map = HashMap<String, Any?>().apply {
                    put("combination", innerListCombination)
                    put("quantity", it.quantity)
                    it.modelId?.let { put("id", it) }
                    it.itemNumber?.let { put("itemNumber", it) }
                    it.itemSecondNumber?.let { put("itemSecondNumber", it) }
                    it.barcode?.let { put("barcode", it) }
                    it.isbn?.let { put("ISBN", it) }
                }

                list.add(map)
            }
        }
        return list
    }

    /**
     * Turns each map entry into an {id, freight} object, so 7 mapped to 60 becomes {id: 7,
     * freight: 60}; the output follows the map's iteration order.
     */
    private fun getShopping(singleTimeSettingId: Map<String, String>): List<Any> {
        val list = ArrayList<Any>(singleTimeSettingId.size)

        singleTimeSettingId.entries.forEach {
            list.add(
                HashMap<String, Any>().apply {
                    put("id", it.key)
                    put("freight", it.value)
                }
            )
        }

        return list
    }

    /**
     * Returns an empty list when there is no spec. Otherwise it returns a one-element list holding
     * the spec and all of its options. An icon or image is written only when its url is non-empty,
     * and it is wrapped as a list with one url object.
     */
    private fun getSpecs(spec: PostItemSpec?): List<Any> {
        if (spec == null) {
            return emptyList()
        }

        val options = spec.options.orEmpty()
        val optionsList = ArrayList<Any>(options.size)

        for (option in options) {
            val map = HashMap<String, Any?>().apply {
                put("id", option.optionId)
                put("title", option.title)
                put("enabled", option.isEnable)
                if (option.iconUrl != null && option.iconUrl!!.isNotEmpty()) {
                    put("icon", listOf(mapOf("url" to option.iconUrl)))
                }
                if (option.imageUrl != null && option.imageUrl!!.isNotEmpty()) {
                    put("image", listOf(mapOf("url" to option.imageUrl)))
                }
            }
            optionsList.add(map)
        }

        return listOf(
            hashMapOf<String, Any?>("id" to spec.id, "title" to spec.title, "options" to optionsList)
        )
    }

    // Truncates a numeric price string to its integer part; null when it is not a number
    private fun priceGuard(price: String?): String? {
        // Example: "12.9" parses to 12.9 and becomes "12". toInt truncates toward zero, so "-0.4"
        // gives "0".
        return price?.toDoubleOrNull()?.let {
            it.toInt().toString()
        }
    }

    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    private fun setCategoryAttribute(gen: JsonGenerator, catId: String, categoryAttributeResult: List<ECCategoryAttribute>) {
        val catAttrHashMap = HashMap<String, Any>()
        val catAttrNameHashMap = HashMap<String, String>()

        for (i in categoryAttributeResult.indices) {
            val list = categoryAttributeResult.get(i)
            val catAttrVal = list.order
            val newCatAttrVal = catId + "_" + catAttrVal.toString()
            val value: Any = if (null != list?.values && list.values?.size!! > 1)
                list.values as List<String>
            else
                list.values?.get(0)!!
            catAttrHashMap.put(newCatAttrVal, value)
            catAttrNameHashMap.put(newCatAttrVal, list?.title ?: "")
        }
        gen.writeObjectField("catAttributes", catAttrHashMap)
        gen.writeObjectField("catAttributesName", catAttrNameHashMap)
    }

    override fun serialize(postDataModel: PostDataModel, gen: JsonGenerator, serializers: SerializerProvider?) {
        val categoryPickerItem = postDataModel.categoryPickerItem
        val headCategory = categoryPickerItem!!.category!!
        // The original category id is used when it is non-empty; otherwise the category's own id
        // is used.
        val catId = if (headCategory.originalCategoryId.isNullOrEmpty()) headCategory.id!! else headCategory.originalCategoryId!!

        gen.writeStartObject()
        gen.writeStringField("title", postDataModel.productName)
        gen.writeNumberField("shelveType", 1)
        gen.writeNumberField("listingDuration", headCategory.listingDuration!!)
        gen.writeStringField("catId", catId)
        postDataModel.categoryPickerItem?.categoryAttributeResult?.let {
            setCategoryAttribute(gen, catId, it)
        }

        val photoUrls = postDataModel.photoUrls
        // write null instead of an empty collection
        gen.writeObjectField("image", if (photoUrls.isNullOrEmpty()) null else photoUrls)
        gen.writeStringField("currentPrice", priceGuard(postDataModel.currentPrice))
        // skip marketPrice when it is missing or not positive
        priceGuard(postDataModel.marketPrice)?.run {
            if (this.toInt() <= 0) null else this
        }?.let {
            gen.writeStringField("marketPrice", it)
        }
        gen.writeStringField("description", postDataModel.productDesc)
        gen.writeNumberField("condition", postDataModel.condition)
        gen.writeNumberField("locationId", postDataModel.location!!.locationId)

        val paymentPickerItem = postDataModel.paymentPickerItem!!
        // Null entries are dropped before the payment set is written.
        val paymentMutableList = paymentPickerItem.availablePayment!!.filterNotNull()

        gen.writeObjectField("payment", paymentMutableList)

        // A null flag counts as false. In that case shipping is written from the per-listing
        // settings, which must then be non-null.
        if (postDataModel.deliveryPickerItem!!.isAllStoreSetting == true) {
            gen.writeNumberField("isPreferenceShippingRuleApplied", 1)
        } else {
            gen.writeNumberField("isPreferenceShippingRuleApplied", 0)
            gen.writeObjectField(
                "shipping",
                getShopping(postDataModel.deliveryPickerItem!!.singleTimeSettingId!!)
            )
        }
        gen.writeNumberField("availability", postDataModel.availability)
        // Presale shipping is written only for pre-order availability and only when it is present.
        if (postDataModel.availability == ShippingDateUtils.ShippingDateType.PRE_ORDER.value && postDataModel.presaleShipping != null) {
            gen.writeObjectField("presaleShipping", postDataModel.presaleShipping)
        }
        gen.writeObjectField("spec", getSpecs(postDataModel.postItemSpec))
        gen.writeObjectField("model", getModels(postDataModel.productQuantity, postDataModel.postItemSpec))

        gen.writeObjectField("hashtags", postDataModel.hashTags)
        // A missing video path is written as an empty string rather than null.
        gen.writeStringField("video", if (postDataModel.videoPath != null) postDataModel.videoPath else "")
        gen.writeObjectField("listingPromotion", postDataModel.listingPromotion)
        if (postDataModel.endTime > 0) {
            gen.writeNumberField("endTime", postDataModel.endTime)
        }

        gen.writeEndObject()
    }
}
