/*
 * Holds an immutable numeric code and optional message, assigned only by the constructor.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpRushBuyError {
    val code: Int
    val message: String?

    constructor(code: Int, message: String?) {
        this.code = code
        this.message = message
    }
}
