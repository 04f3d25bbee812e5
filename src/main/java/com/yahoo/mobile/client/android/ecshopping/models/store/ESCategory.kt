package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter

class ESCategory : GsonDataModel() {
    var categoryId: String? = null

    // Falls back to categoryName when name is missing or empty.
    @JsonAdapter(ECSuperStringConverter::class)
    var name: String? = null
        get() = if (field.isNullOrEmpty()) categoryName else field
        private set
    @JsonAdapter(ECSuperStringConverter::class)
    private var categoryName: String? = null
    var subCategories: ESCategories? = null

    /**
     * Gson fills these fields from matching JSON keys; primitives keep their defaults when a key
     * is absent.
     */
    var isLink = false
    var img: String? = null

    var isFold = false
    var level: String? = null
    var displayMode: String? = null
    var isLeaf = false
    var isAdult = false

    var count = 0
    var itemCount = 0
    var parentCategoryId: String? = null

    companion object {
        /**
         * Parse category data from JSON data. ES service can return 'category' in 'results' attribute.
         *
         * @param jsonData - JSON data
         * @return category object
         */
        fun parseCategory(jsonData: String?): ESCategory? {
            // Null or empty input returns null before any JSON parsing.
            if (jsonData.isNullOrEmpty()) {
                return null
            }
            // Response Example:
            // 'results':{'category':{}}
            val allResults = getResultsInResult(jsonData) ?: return null
            // Parse category only if it is present.
            var category: ESCategory? = null
            // A missing key or a non-object value such as a JSON null or an array leaves the
            // result null instead of throwing on asJsonObject.
            if (allResults["category"] != null && allResults["category"].isJsonObject) {
                val categoryElement = allResults["category"].asJsonObject
                if (!checkNull(categoryElement, "category")) { // Parse only when the category isn't flagged as null.
                    category = parse(categoryElement.toString(), ESCategory::class.java)
                }
            }
            // Null when results or the category object is absent, or when the category is flagged
            // as null.
            return category
        }
    }
}
