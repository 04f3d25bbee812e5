/*
 * Groups the variants of one option under a title taken from the first variant's optionName, which
 * is empty when that name is null. Each variant is turned into a ShpItemPageVariant in the same
 * order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVariant

class ShpItemPageSpec (var title: String){

    val specs = mutableListOf<ShpItemPageVariant>()

    companion object {
        // The list must not be empty, because variants[0] throws an IndexOutOfBoundsException on
        // an empty list.
        fun from(variants: List<ShpProduct.Variant>): ShpItemPageSpec {
            val spec = ShpItemPageSpec(variants[0].optionName ?: "")
            variants.forEach {
                spec.specs.add(ShpItemPageVariant.fromWithSpec(it))
            }
            return spec
        }
        // The same quantity is passed to every variant's conversion.
        fun from(variants: List<ShpVariant>, quantity: Int): ShpItemPageSpec {
            val spec = ShpItemPageSpec(variants[0].optionName ?: "")
            variants.forEach {
                spec.specs.add(ShpItemPageVariant.fromWithSpec(it, quantity))
            }
            return spec
        }
    }
}
