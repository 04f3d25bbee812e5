/*
 * Converts a product "extra" JSON object to and from ShpProductExtra for Gson. deserialize fills a
 * new ShpProductExtra key by key inside one try block, so any malformed value gives null rather
 * than a half-filled object. serialize writes the set fields back and skips null collections. The
 * two directions are not mirror images: type is written only as "type", spec_type is written as
 * the enum ordinal, and "videoGatewayMap" is written but never read.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductExtra
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductExtra.Gift
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductExtra.Spec
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductPromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPurchaseTerm
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVariantType
import java.lang.reflect.Type

class ShpProductExtraConverter: JsonDeserializer<ShpProductExtra?>, JsonSerializer<ShpProductExtra> {

    companion object {
        private const val KEY_EXTRA_DELIVERY_TYPE = "delivery_type"
        private const val KEY_EXTRA_SPEC = "spec"
        private const val KEY_EXTRA_GIFTLIST = "giftList"
        private const val KEY_EXTRA_SELECTED_GIFTLIST = "selectedGiftList"
        private const val KEY_EXTRA_PURCHASETERM = "purchase_terms"
        private const val KEY_EXTRA_TRADINGTERM = "trading_terms"
        private const val KEY_EXTRA_STATUS = "status"
        private const val KEY_EXTRA_PROMOTION = "promotion"
        private const val KEY_EXTRA_AVAILABLE_PICKUP_LOCATION = "available_pickup_location"
    }

    /**
     * Returns null when the root is not an object or when any read throws, because the catch
     * resets extra to null. For example, a "gd_type" of "abc" makes Integer.valueOf throw, and the
     * whole result is then null.
     */
    override fun deserialize(treeRoot: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ShpProductExtra? {
        var extra: ShpProductExtra? = null

        try {
            if (!treeRoot.isJsonObject) {
                return null
            }
            val jsonObject = treeRoot.asJsonObject

            extra = ShpProductExtra()
            // Missing or non-primitive is_bigappliance gives false.
            extra.isBigAppliance = jsonObject.has("is_bigappliance") && jsonObject["is_bigappliance"].isJsonPrimitive && jsonObject["is_bigappliance"].asJsonPrimitive.asBoolean
            // The type is read from "type", else from "gd_type", else from "productType"
            if (jsonObject.has("type") && jsonObject["type"].isJsonPrimitive) {
                extra.type = jsonObject["type"].asJsonPrimitive.asInt
            } else if (jsonObject.has("gd_type") && jsonObject["gd_type"].isJsonPrimitive) {
                val type = jsonObject["gd_type"].asJsonPrimitive.asString
                // gd_type is read as a string and parsed, so both "3" and 3 give 3.
                extra.type = Integer.valueOf(type)
            } else if (!jsonObject.has("productType") || !jsonObject["productType"].isJsonPrimitive) {
            } else {
                val type = jsonObject["productType"].asJsonPrimitive.asString
                extra.type = Integer.valueOf(type)
            }
            // An absent or non-primitive delivery_type gives 0.
            extra.deliveryType = if (jsonObject.has(KEY_EXTRA_DELIVERY_TYPE) && jsonObject[KEY_EXTRA_DELIVERY_TYPE].isJsonPrimitive) jsonObject[KEY_EXTRA_DELIVERY_TYPE].asJsonPrimitive.asInt else 0
            // An absent spec_type falls back to ShpVariantType.NONE. A present one is mapped from
            // its int through getVariantType.
            extra.specType = if (jsonObject.has("spec_type") && jsonObject["spec_type"].isJsonPrimitive) ShpVariantType.getVariantType(jsonObject["spec_type"].asJsonPrimitive.asInt) else ShpVariantType.NONE
            if (jsonObject.has("spec_id") && jsonObject["spec_id"].isJsonPrimitive) {
                // specId is left at its default unless spec_id holds a primitive.
                extra.specId = jsonObject["spec_id"].asJsonPrimitive.asInt
            }
            if (jsonObject.has(KEY_EXTRA_GIFTLIST)) {
                // Gift gets the raw element whatever its shape. Parsing that element is left to
                // Gift.
                extra.giftList = Gift(jsonObject.get(KEY_EXTRA_GIFTLIST))
            }

            if (jsonObject.has(KEY_EXTRA_SELECTED_GIFTLIST)) {
                extra.selectedGiftList = Gift(jsonObject.get(KEY_EXTRA_SELECTED_GIFTLIST))
            }
            // Spec is built even when "spec" is missing, in which case JsonObject.get passes it
            // null.
            extra.spec = Spec(jsonObject.get(KEY_EXTRA_SPEC))

            if (jsonObject.has(KEY_EXTRA_PURCHASETERM)) {
                extra.purchaseTerms = ShpPurchaseTerm.parseList(jsonObject.get(KEY_EXTRA_PURCHASETERM))
            }
            if (jsonObject.has(KEY_EXTRA_TRADINGTERM)) {
                extra.tradingTerms = ShpProductExtra.TradingTerm.parseList(jsonObject.get(KEY_EXTRA_TRADINGTERM))
            }
            if (jsonObject.has(KEY_EXTRA_STATUS)) {
                // A non-array status is ignored and status stays unset. Each element must convert
                // to int, or the whole parse fails. For example, [1, 2] gives [1, 2].
                if (jsonObject[KEY_EXTRA_STATUS].isJsonArray) {
                    val statusArray: JsonArray = jsonObject[KEY_EXTRA_STATUS].asJsonArray
                    val status = mutableListOf<Int>()
                    for (el in statusArray) {
                        status.add(el.asJsonPrimitive.asInt)
                    }
                    extra.status = status
                }
            }
            // This repeats the key and condition of the delivery_type assignment above, so it sets
            // the same value again.
            if (jsonObject.has(KEY_EXTRA_DELIVERY_TYPE) && jsonObject[KEY_EXTRA_DELIVERY_TYPE].isJsonPrimitive) {
                extra.deliveryType = jsonObject[KEY_EXTRA_DELIVERY_TYPE].asJsonPrimitive.asInt
            }

            if (jsonObject.has(KEY_EXTRA_PROMOTION)) {
                extra.promotionList = ShpProductPromotion.parseList(jsonObject.get(KEY_EXTRA_PROMOTION))
            }

            if (jsonObject.has(KEY_EXTRA_AVAILABLE_PICKUP_LOCATION)) {
                // Follows the same rules as status: only an array is read, and every element must
                // be an int primitive.
                if (jsonObject[KEY_EXTRA_AVAILABLE_PICKUP_LOCATION].isJsonArray) {
                    val pickupArray: JsonArray = jsonObject[KEY_EXTRA_AVAILABLE_PICKUP_LOCATION].asJsonArray
                    val pickup = mutableListOf<Int>()
                    for (el in pickupArray) {
                        pickup.add(el.asJsonPrimitive.asInt)
                    }
                    extra.availablePickupLocation = pickup
                }
            }

        } catch (e: Exception) {
            // The trace is printed and the caller just sees null.
            e.printStackTrace()
            extra = null
        }

        return extra
    }

    /**
     * A null source gives null rather than an empty object.
     */
    override fun serialize(src: ShpProductExtra?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement? {

        if (src == null) {
            return null
        }

        val jsonObject = JsonObject()

        // Always written as an empty array
        jsonObject.add("videoGatewayMap", JsonArray())

        // spec becomes an object with title, and with subProduct converted through the shared
        // GsonDataModel.gson. A null spec writes no key.
        src.spec?.let {
            val specObj = JsonObject()
            specObj.addProperty("title", it.title)
            specObj.add("subProduct", GsonDataModel.gson.toJsonTree(it.subProduct))
            jsonObject.add(KEY_EXTRA_SPEC, specObj)
        }
        src.giftList?.let {
            val giftObj = JsonObject()
            giftObj.addProperty("max", it.max)
            giftObj.addProperty("min", it.min)
            giftObj.add("subProduct", GsonDataModel.gson.toJsonTree(it.subProduct))
            jsonObject.add(KEY_EXTRA_GIFTLIST, giftObj)
        }

        // Uses the same max/min/subProduct shape as giftList, under its own key.
        src.selectedGiftList?.let {
            val giftObj = JsonObject()
            giftObj.addProperty("max", it.max)
            giftObj.addProperty("min", it.min)
            giftObj.add("subProduct", GsonDataModel.gson.toJsonTree(it.subProduct))
            jsonObject.add(KEY_EXTRA_SELECTED_GIFTLIST, giftObj)
        }



        jsonObject.addProperty("is_bigappliance", src.isBigAppliance)
        src.status?.let {
            val status = JsonArray()
            // The array is attached before it is filled. JsonObject holds the array itself, so the
            // elements added afterwards still appear in the output.
            jsonObject.add(KEY_EXTRA_STATUS, status)
            for (el in it) {
                status.add(el)
            }
        }
        jsonObject.addProperty(KEY_EXTRA_DELIVERY_TYPE, src.deliveryType)
        jsonObject.addProperty("type", src.type)
        // Writes the enum ordinal. A null specType adds a JSON null here.
        jsonObject.addProperty("spec_type", src.specType?.ordinal)
        src.purchaseTerms?.let {
            val purchaseTerms = JsonArray()
            jsonObject.add(KEY_EXTRA_PURCHASETERM, purchaseTerms)
            for (el in it) {
                purchaseTerms.add(GsonDataModel.gson.toJsonTree(el))
            }
        }
        src.tradingTerms?.let {
            val tradingTerms = JsonArray()
            jsonObject.add(KEY_EXTRA_TRADINGTERM, tradingTerms)
            for (el in it) {
                // Trading terms go straight into JsonArray.add, while purchase terms and
                // promotions go through gson.toJsonTree.
                tradingTerms.add(el)
            }
        }
        src.promotionList?.let {
            val promoList = JsonArray()
            jsonObject.add(KEY_EXTRA_PROMOTION, promoList)
            for (el in it) {
                promoList.add(GsonDataModel.gson.toJsonTree(el))
            }
        }
        src.availablePickupLocation?.let {
            val list = JsonArray()
            jsonObject.add(KEY_EXTRA_AVAILABLE_PICKUP_LOCATION, list)
            for (el in it) {
                // Each pickup location int is added as a number, matching the int list that
                // deserialize reads.
                list.add(el)
            }
        }
        return jsonObject
    }
}
