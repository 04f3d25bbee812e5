package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Class to store product categories.
 *
 * @property id Category id.
 * @property parentId Parent category id.
 * @property name Category name.
 * @property count Count of this category.
 * @property categoryLevel Category level.
 * @property subCategories Sub categories of this category.
 */
class ShpPromotionCategory {
    var id = 0
    /**
     * Gson honours this only when built with excludeFieldsWithoutExposeAnnotation; otherwise
     * parentId is read and written like any other field.
     */
    @Expose(serialize = false, deserialize = false)
    var parentId = 0
    var name: String? = null
    var count = 0

    @SerializedName("cat_lv")
    var categoryLevel = 0

    /**
     * Holds the same nested shape, and is null when the JSON has no category_list.
     */
    @SerializedName("category_list")
    var subCategories: List<ShpPromotionCategory>? = null
    override fun toString(): String {
        return ("Category{"
            + "id=" + id
            + ", parentId=" + parentId
            + ", name=" + name
            + ", count=" + count
            + ", categoryLevel=" + categoryLevel
            + ", subCategoryList=[" + subCategories + "]}")
    }
}
