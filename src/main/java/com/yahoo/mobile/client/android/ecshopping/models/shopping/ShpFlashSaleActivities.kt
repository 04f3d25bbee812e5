/*
 * Models a flash-sale activities response that Gson fills from JSON. It holds a total count and a
 * list of activities, and each activity carries its time window, status and a list of products
 * with stock counts, prices and tracking data. The companion's one-argument parse wraps the
 * two-argument parse: it prints any exception and returns null instead of throwing. The sort field
 * is read through SortConverter, so a non-numeric value becomes 0 rather than failing the whole
 * parse. Status strings and property codes are constants to compare against the string fields.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.annotation.Keep
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import java.lang.reflect.Type
import java.util.Date

/**
 * Get ShpFlashSaleActivities response.
 */

@Keep
class ShpFlashSaleActivities : GsonDataModel() {

    var resultsTotal: Int = 0
    /**
     * Stays null when the response omits the key, so callers must handle null as well as an empty
     * list.
     */
    var activities: List<Activity>? = null

    @Keep
    class Activity : GsonDataModel() {
        var id: String? = null
        var status: String? = null
        /**
         * JSON keys ending in Ts are renamed to the matching Time properties here and in Product.
         */
        @SerializedName("startTs")
        var startTime: Date? = null
        @SerializedName("endTs")
        var endTime: Date? = null
        @SerializedName("createdTs")
        var createdTime: Date? = null
        @SerializedName("modifiedTs")
        var modifiedTime: Date? = null
        var actGroupId: String? = null
        var imageUrl: String? = null
        var products: List<Product>? = null
    }

    @Keep
    class Product : GsonDataModel() {

        var actId: String? = null
        var propertyProductId: String? = null
        /**
         * Reads the JSON key "id"; this is separate from propertyProductId, which keeps its own
         * key.
         */
        @SerializedName("id")
        var searchProductId: String? = null
        var property: String? = null
        /**
         * Both stock counts default to 0 when the key is absent, so 0 cannot tell a missing value
         * from an empty stock.
         */
        var totalStockCount: Int = 0
        var inStockCount: Int = 0
        var status: String? = null
        @SerializedName("startTs")
        var startTime: Date? = null
        @SerializedName("endTs")
        var endTime: Date? = null
        @SerializedName("createdTs")
        var createdTime: Date? = null
        @SerializedName("modifiedTs")
        var modifiedTime: Date? = null
        var title: String? = null
        var subtitle: String? = null
        var imageUrl: String? = null
        var price: String? = null
        var promotionPrice: String? = null
        var promotionTitle: String? = null
        @SerializedName("isHot")
        var isHot: Boolean = false
        /**
         * Absent keys leave sort null; a string, boolean or object value becomes 0 through
         * SortConverter.
         */
        @JsonAdapter(SortConverter::class)
        var sort: Int? = null
        var instrumentation: Instrumentation? = null

        companion object {
            /**
             * One shared blank Product with every field at its default value.
             */
            val NOT_FOUND: Product = Product()
        }
    }

    @Keep
    class Instrumentation(
        val model: String? = null,
        val source: String? = null,
        val userTag: String? = null)

    /**
     * Reads a numeric sort value; anything that is not a number becomes 0.
     */
    @Keep
    class SortConverter: JsonDeserializer<Int> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Int {
            // Only a JSON number passes this check. For example, 3 gives 3, the string "3" gives
            // 0, and true gives 0.
            return if (json.isJsonPrimitive && json.asJsonPrimitive.isNumber) {
                json.asJsonPrimitive.asInt
            } else {
                0
            }
        }
    }

    companion object {
        /**
         * Codes to compare with Product.property.
         */
        const val PROPERTY_STORE = "12"
        const val PROPERTY_SHOPPING = "5"

        /**
         * Values expected in the Activity and Product status fields.
         */
        const val STATUS_BEFORE_ACT = "BEFORE_ACT"
        const val STATUS_AVAILABLE = "AVAILABLE"
        const val STATUS_AFTER_ACT = "AFTER_ACT"
        const val STATUS_OUT_OF_STOCK = "OUT_OF_STOCK"

        /**
         * Null or malformed input returns null after the stack trace is printed, so callers never
         * see the exception.
         */
        fun parse(res: String?): ShpFlashSaleActivities? {
            return try {
                parse(res, ShpFlashSaleActivities::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
