/*
 * Builds the you-might-like product list from a JSON response. The JSON arrives either through
 * Gson, via the class's JsonAdapter, or as a string passed directly to parse. The converter only
 * accepts JSON objects and hands their text to parse. parse then either fills error from the
 * "error" object, or fills requestId, ccode and product from the prism result parser. The setters
 * are private, so these fields are set only inside parse.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import java.lang.reflect.Type

@JsonAdapter(ShpYouMightLikeProducts.YouMightLikeProductsConverter::class)
class ShpYouMightLikeProducts : GsonDataModel() {
    var ccode: String? = null
        private set

    var error: Error? = null
        private set

    var requestId: String? = null
        private set

    var product: List<MNCProduct> = listOf()
        private set

    class Error : GsonDataModel() {
        var code: Int = 0
        var detail: List<Detail>? = null

        class Detail : GsonDataModel() {
            var message: String? = null
        }
    }

    class YouMightLikeProductsConverter : JsonDeserializer<ShpYouMightLikeProducts> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): ShpYouMightLikeProducts? {
            if (json == null) return null
            // Arrays, primitives and JSON null give null rather than an empty result. Objects are
            // turned back into text so that parse can read them.
            return if (json.isJsonObject) {
                parse(json.toString())
            } else null
        }
    }

    companion object {
        private const val TAG = "ECYouMightLikeProducts"

        fun parse(json: String?): ShpYouMightLikeProducts? {
            if (json.isNullOrEmpty()) return null
            val jsonObject = GsonDataModel.toJsonObject(json)
            if (jsonObject == null) {
                return null
            } else {
                val products = ShpYouMightLikeProducts()
                // When an "error" object is present, requestId, ccode and product keep their
                // defaults, so product stays an empty list.
                val errorObject = jsonObject.getAsJsonObject("error")
                if (errorObject != null) {
                    products.error = GsonDataModel.parse(errorObject.toString(), ShpYouMightLikeProducts.Error::class.java)
                } else {
                    products.requestId = jsonObject.getAsJsonPrimitive("_req").asString
                    // The original string, not the already parsed object, is handed to the search
                    // parser.
                    val result = ShpSearchUtils.prismResultParser.parseV2(json)
                    products.ccode = result.ccode
                    products.product = result.products
                }
                return products
            }
        }

        // use empty products (0 item) to indicate not found
        val NOT_FOUND = ShpYouMightLikeProducts()
    }
}
