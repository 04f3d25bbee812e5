/*
 * Deserializes an ECCategory from either the bare category object or an object that wraps it under
 * "category". Scalar fields are read with the getAsString, getAsInt and getAsLong helpers, and
 * some keys are renamed onto model properties. The nested attribute list and category tree are
 * delegated to the context using the two stored types. The result is null only for null input.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.gson.getAsInt
import com.yahoo.mobile.client.android.ecauction.gson.getAsLong
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.ECCategories
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryAttribute
import java.lang.reflect.Type

class ECCategoryConverter : JsonDeserializer<ECCategory> {

    private val typeAttrSet = object : TypeToken<List<ECCategoryAttribute>>() {}.type
    /**
     * Both types are built once per converter and reused for every call to the context.
     */
    private val typeCategories = object : TypeToken<ECCategories>() {}.type

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECCategory? {

        // The category may be wrapped in a "category" object
        val category = json?.asJsonObject
            ?.let {
                // The presence of the key decides unwrapping. A "category" value that is not a
                // JSON object makes getAsJsonObject fail with a cast error.
                if (it.keySet().contains("category")) it.getAsJsonObject("category")!!
                else it
            }
            ?: return null

        val categoryId = category.getAsString("id")
        // "title" feeds title while "catname" feeds categoryName, so the model's categoryName is
        // not the JSON "title".
        val categoryName = category.getAsString("title")
        val categoryFriendlyName = category.getAsString("catname")
        val categoryTier = category.getAsInt("level")
        // Unlike the helpers, this calls asBoolean directly. A missing key gives null, but a JSON
        // null or a non-boolean value makes Gson throw.
        val categoryLeaf = category.get("isLeaf")?.asBoolean
        val parentCategoryId = category.getAsString("parentCatId")
        val originalCategoryId = category.getAsString("originalCategoryId")
        val clusterId = category.getAsString("clusterId")
        // A missing "clusterAttribute" passes null to the context, which yields null. A null
        // context also leaves attributeSet null.
        val clusterAttributeSet = context?.deserialize<List<ECCategoryAttribute>?>(category.get("clusterAttribute"), typeAttrSet)
        val listingDuration = category.getAsInt("listingDuration")
        val showNccMsg = category.getAsString("showNccMsg")
        val showNoticeMsg = category.getAsString("showNoticeMsg")
        // timeframe is the only field read as a Long.
        val timeframe = category.getAsLong("timeframe")
        val categories = context?.deserialize<ECCategories?>(category.get("categoryTree"), typeCategories)
        val categoryBreadCrumbDescription = category.getAsString("categoryBreadCrumbDescription")

        return ECCategory(
            id = categoryId,
            title = categoryName,
            categoryName = categoryFriendlyName,
            level = categoryTier,
            isLeaf = categoryLeaf,
            parentCategoryId = parentCategoryId,
            originalCategoryId = originalCategoryId,
            clusterId = clusterId,
            attributeSet = clusterAttributeSet,
            listingDuration = listingDuration,
            showNccMessage = showNccMsg,
            showNoticeMessage = showNoticeMsg,
            timeframe = timeframe,
            categoryTree = categories,
            categoryBreadCrumbDescription = categoryBreadCrumbDescription
        )
    }
}
