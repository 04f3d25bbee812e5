package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

/**
 * Result of an add to cart call.
 *
 * When it succeeds, [carts] holds the cart ids.
 * When it fails, [error] holds the error bodies.
 */
class ShpAddToCartResult : GsonDataModel() {
    var carts: List<Int>? = null
    var error: Error? = null

    class Error {
        /**
         * The error bodies may come under any one of these keys.
         */
        @SerializedName(value = "invalidInput", alternate = [
            "runtimeError", "orderFlow", "statusCheck", "businessLogic",
            "invalidCart", "invalidItemLine", "invalidPromotionGroupLine"
        ])
        /**
         * Gson fills this from whichever key is present. If several are present, the last one read
         * wins.
         */
        var bodies: List<Body>? = null

        class Body {
            var code = 0
            var message: String? = null

            override fun toString(): String {
                return "Body{" +
                        "code=" + code +
                        ", message='" + message + '\''.toString() +
                        '}'.toString()
            }
        }
    }

    /**
     * Null when there is no error, no bodies, or an empty body list.
     */
    val firstErrorBody: Error.Body?
        get() = if (error == null || error?.bodies== null) {
            null
        } else error?.bodies!!.firstOrNull()

    fun hasError(): Boolean = error?.bodies.isNullOrEmpty().not()

    /**
     * Only the presence of carts decides success, so a result can be ok and still report hasError.
     */
    val isOk: Boolean
        get() = carts != null
}
