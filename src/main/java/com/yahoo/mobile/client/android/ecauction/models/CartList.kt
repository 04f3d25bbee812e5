/*
 * Holds a parcelable result count and an optional list of carts, each carrying an optional id,
 * total and item strings.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CartList(
    val resultsTotal: Int = 0,
    val carts: List<Cart>? = null
): Parcelable {
    /**
     * Every field defaults to null, so a cart built without arguments has no id, total or items.
     */
    @Keep
    @Parcelize
    data class Cart(
        val id: String? = null,
        val total: Int? = null,
        val items: List<String>? = null
    ): Parcelable
}
