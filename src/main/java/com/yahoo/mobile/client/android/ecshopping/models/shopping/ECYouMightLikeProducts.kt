/*
 * Gson builds this model through the nested converter, which turns a JSON object back into text
 * and passes it to the companion's parse. parse keeps either the error block or, when there is
 * none, the request id plus the country code and product list from the prism result parser. The
 * setters are private, so only parse fills these fields after construction.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import java.lang.reflect.Type

@JsonAdapter(ECYouMightLikeProducts.YouMightLikeProductsConverter::class)
class ECYouMightLikeProducts : GsonDataModel() {

    var ccode: String? = null
        private set

    var error: Error? = null
        private set

    var requestId: String? = null
        private set

    var product: List<MNCProduct> = emptyList()
        private set

    class Error : GsonDataModel() {
        var code = 0
        var detail: List<Detail>? = null

        class Detail : GsonDataModel() {
            var message: String? = null
        }
    }

    class YouMightLikeProductsConverter : JsonDeserializer<ECYouMightLikeProducts> {

        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): ECYouMightLikeProducts? {
            // A null element or a non-object element, such as an array or primitive, gives null
            // instead of throwing.
            if (json === null) {
                return null
            }
            return if (json.isJsonObject) {
                parse(json.toString())
            } else {
                null
            }
        }
    }

    companion object {

        private val TAG: String = ECYouMightLikeProducts::class.java.simpleName
        /**
         * NOT_FOUND is one shared instance whose fields all keep their defaults: nulls and an
         * empty product list.
         */
        val NOT_FOUND: ECYouMightLikeProducts = ECYouMightLikeProducts()


        fun parse(content: String?):  ECYouMightLikeProducts? {

            if (content.isNullOrEmpty()) {
                return null
            }
            // Text that does not parse to a JSON object also gives null.
            val obj = GsonDataModel.toJsonObject(content) ?: return null
            val products = ECYouMightLikeProducts()

            val error = obj.getAsJsonObject("error")
            // The error and success fields are exclusive, so with an error present requestId and
            // ccode stay null and product stays empty.
            if (error !== null) {
                products.error = GsonDataModel.parse(error.toString(), Error::class.java)
            } else {

                products.requestId = obj.getAsJsonPrimitive("_req").asString
                // parseV2 reads the whole original content string, not only obj.
                val result = MonocleUtils.prismResultParser.parseV2(content)
                products.ccode = result.ccode
                products.product = result.products
            }

            return products
        }
    }
}
