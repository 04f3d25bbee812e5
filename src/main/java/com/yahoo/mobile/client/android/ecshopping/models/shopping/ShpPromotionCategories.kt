/*
 * Holds the categories Gson reads from the JSON "result" field and joins them into one string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

/**
 * Class to store shopping promotion categories.
 *
 * @property categories List of category.
 */
class ShpPromotionCategories(
    @SerializedName("result")
    val categories: List<ShpPromotionCategory> = emptyList()
) {
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("category list[")
        // Each entry is followed by a comma, so a non-empty list ends with ",]" and an empty one
        // gives "category list[]".
        for (category in categories) {
            sb.append(category)
            sb.append(",")
        }
        sb.append("]")

        return sb.toString()
    }
}
