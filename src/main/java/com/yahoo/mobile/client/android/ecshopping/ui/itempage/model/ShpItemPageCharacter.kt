/*
 * Splits a product description into non-blank display lines.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct

class ShpItemPageCharacter(val characters: List<String>) {
    companion object {
        fun from(product: ShpProduct): ShpItemPageCharacter {
            // A null description yields an empty list, and the filter drops the empty pieces left
            // between \r and \n.
            val items = product.description.orEmpty()
                .split("\n", "\r", "<BR>", ignoreCase = true)
                .filter { it.isNotBlank() }
            return ShpItemPageCharacter(items)
        }
    }
}
