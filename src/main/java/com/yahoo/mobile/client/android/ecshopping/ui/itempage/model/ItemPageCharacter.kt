/*
 * Turns a product's description text into a list of its non-blank lines.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product

import kotlin.jvm.JvmStatic

class ItemPageCharacter(val characters: List<String>) {
    companion object {
        @JvmStatic
        fun from(product: Product): ItemPageCharacter {
            // Splits on newline, carriage return and <BR> in any letter case, then drops blank
            // pieces, so "A\r\nB<br>" gives A and B, and a null description gives an empty list.
            return ItemPageCharacter((product.description ?: "").split("\n", "\r", "<BR>", ignoreCase = true).mapNotNull {
                if (it.isNotBlank()) {
                    it
                } else {
                    null
                }
            })
        }
    }
}
