/*
 * Wraps the category list Gson reads from the "result" key, which defaults to empty when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

class PromotionCategories(
    @JvmField @SerializedName("result") val categories: List<PromotionCategory> = emptyList()
) {
    override fun toString(): String {
        val categoriesStringBuilder = StringBuilder()
        categories.forEach { category ->
            categoriesStringBuilder.append(category).append(",")
        }
        // Each entry, the last one included, is followed by a comma, as in "category list[a,b,]".
        return "category list[$categoriesStringBuilder]"
    }
}
