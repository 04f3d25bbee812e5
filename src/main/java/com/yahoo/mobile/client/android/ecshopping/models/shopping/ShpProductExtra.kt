/*
 * Holds the extra product fields that Gson maps from a product response, along with nested
 * attachable item types that are built by hand from a JSON tree. Spec and Gift each pass their
 * tree to BaseAttachItem, which reads max, min and the subProduct array. Spec then also reads
 * title. TradingTerm turns a JSON array into plain strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import java.lang.reflect.Type

/**
 * Class represent detailed product data.
 */
class ShpProductExtra : GsonDataModel() {
    @SerializedName(value = "spec_type")
    var specType: ShpVariantType? = null

    @SerializedName(value = "spec_id")
    var specId: Int? = null

    @SerializedName(value = "available_pickup_location")
    var availablePickupLocation: List<Int>? = null

    var status: List<Int>? = null

    @SerializedName(value = "trading_terms")
    var tradingTerms: List<String>? = null

    @SerializedName(value = "purchase_terms")
    var purchaseTerms: List<ShpPurchaseTerm>? = null

    @SerializedName(value = "delivery_type")
    var deliveryType = 0

    // list for ui current
    var promotionList: List<ShpProductPromotion>? = null

    // spec list
    var spec: Spec? = null

    // 禮品
    var giftList: Gift? = null

    // 已選禮品 (供 Post 選買)
    var selectedGiftList: Gift? = null

    /**
     * True only when the pickup location list contains code 3; a null list yields false.
     */
    val isESD: Boolean
        get() {
            return availablePickupLocation?.contains(3) ?: false
        }

    @SerializedName("is_bigappliance")
    var isBigAppliance = false

    var type = 0
    /**
     * True only when type equals 1, and type defaults to 0, so a response without it yields false.
     */
    val isPCDIY: Boolean
        get() {
            return type == 1
        }

    /**
     * Shared base for Spec and Gift. The no-argument constructor leaves max and min at 0 and
     * subProduct null.
     */
    open class BaseAttachItem : GsonDataModel {

        var max = 0

        var min = 0

        var subProduct: List<ShpSubProductDetails>? = null

        constructor()

        /**
         * A null or non-object root leaves every field at its default, and a missing max or min
         * key keeps 0.
         */
        constructor(treeRoot: JsonElement?) {
            val subProductList: MutableList<ShpSubProductDetails> = ArrayList()
            if (treeRoot != null && treeRoot.isJsonObject) {
                val treeRootObj = treeRoot.asJsonObject
                if (treeRootObj.has("max")) {
                    max = treeRootObj["max"].asJsonPrimitive.asInt
                }
                if (treeRootObj.has("min")) {
                    min = treeRootObj["min"].asJsonPrimitive.asInt
                }
                // An object root with a missing or non-array subProduct still ends with an empty
                // list rather than null, because the assignment below runs for any object root.
                if (treeRootObj["subProduct"] != null && treeRootObj["subProduct"].isJsonArray) {
                    val jsonElement = treeRootObj["subProduct"]
                    val subProductArray = jsonElement.asJsonArray
                    if (subProductArray != null) {
                        // The anonymous TypeToken subclass keeps the generic list type, so Gson
                        // builds ShpSubProductDetails elements instead of generic maps.
                        val type: Type = object :
                            TypeToken<List<ShpSubProductDetails?>?>() {}.type
                        subProductList.addAll(gson.fromJson(subProductArray, type))
                    }
                }
                this.subProduct = subProductList
            }
        }
    }

    class Spec : BaseAttachItem {

        var title: String? = null

        constructor()

        /**
         * The super constructor runs first, so max, min and subProduct are already set. title
         * becomes an empty string when its key is missing or not a primitive, but stays null for a
         * null or non-object root.
         */
        constructor(treeRoot: JsonElement?) : super(treeRoot) {
            if (treeRoot != null && treeRoot.isJsonObject) {
                val jsonElement = treeRoot.asJsonObject["title"]
                title = if (jsonElement != null && jsonElement.isJsonPrimitive) {
                    jsonElement.asJsonPrimitive.asString
                } else {
                    ""
                }
            }
        }

        companion object {
            const val SPEC_LEVEL_1 = 0
            const val SPEC_LEVEL_2 = 1
        }
    }

    class Gift : BaseAttachItem {

        constructor()
        constructor(treeRoot: JsonElement?) : super(treeRoot)
    }

    enum class SubProductType {
        SPEC, GIFT, SELECTED_GIFT, ADDON, VARIANTS
    }

    object TradingTerm : GsonDataModel() {
        /**
         * Returns null for a null tree or any non-array tree and an empty list for an empty array.
         * Otherwise it returns the string form of each element in order, and a non-primitive
         * element makes asJsonPrimitive throw.
         */
        fun parseList(treeRoot: JsonElement?): List<String>? {
            if (treeRoot == null) {
                return null
            }
            var strList: MutableList<String>? = null
            if (treeRoot.isJsonArray) {
                strList = ArrayList()
                val arr = treeRoot.asJsonArray
                if (arr.size() == 0) {
                    return strList
                }
                for (ele in arr) {
                    strList.add(ele.asJsonPrimitive.asString)
                }
            }
            return strList
        }
    }
}
