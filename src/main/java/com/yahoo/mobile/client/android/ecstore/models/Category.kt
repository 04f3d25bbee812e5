/*
 * Category holds one store category read from JSON by Gson, which accepts "categoryName" as
 * another key for name. parseCategory reads a JSON string with the shared StoGsonRegistry gson,
 * and toString writes JSON with that same instance. formattedName turns slash-separated names into
 * display text. toMNCCategory converts to MNCCategory only when an id is present.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import kotlin.jvm.JvmField

data class Category(
    @JvmField val categoryId: String? = null,
    @SerializedName(value = "name", alternate = ["categoryName"])
    @JvmField val name: String? = null,
    @JvmField val level: String? = null,
    @JvmField val isLink: Boolean = false,
    @JvmField val isLeaf: Boolean = false,
    @JvmField val isAdult: Boolean = false,
    @JvmField val displayMode: String? = null,
    @JvmField val parentCategoryId: String? = null,
    @JvmField val count: Int = 0,
    @JvmField val subCategories: SubCategories? = null,
    @JvmField val isFold: Boolean = false,
    @JvmField val img: String? = null
) : StoProductListCategory {

    /**
     * These constructors leave subCategories, isFold and img at their defaults.
     */
    constructor(categoryId: String, name: String) : this(
        categoryId = categoryId,
        name = name,
        level = null,
        isLink = false,
        isLeaf = false,
        isAdult = false,
        displayMode = null,
        parentCategoryId = null,
        count = 0
    )

    /**
     * categoryId stays null here, so toMNCCategory on such an instance returns null.
     */
    constructor(name: String) : this(
        categoryId = null,
        name = name,
        level = null,
        isLink = false,
        isLeaf = false,
        isAdult = false,
        displayMode = null,
        parentCategoryId = null,
        count = 0,
        subCategories = null,
        isFold = false,
        img = null
    )

    val formattedName: String?
        get() = name?.let { input ->
            val first = input.indexOf("/")
            val last = input.lastIndexOf("/")
            // With two or more slashes, the text before the first slash becomes its own line and
            // every later slash becomes a middle dot, so "A/B/C" gives "A\nB·C". With one slash,
            // "A/B" gives "A·B".
            if (first != -1 && first != last) {
                val partOne = input.substring(0, first)
                val partTwo = input.substring(first + 1)
                "$partOne\n" + partTwo.replace("/", "·")
            } else input.replace("/", "·")
        }

    companion object {
        fun parseCategory(categoryJson: String?): Category? =
            GsonUtils.fromJson<Category>(categoryJson, object : TypeToken<Category>() {}, StoGsonRegistry.gson)
    }

    /**
     * A missing or non-numeric level falls back to 1, so "abc" gives level 1.
     */
    fun toMNCCategory(): MNCCategory? = categoryId?.let { id ->
        MNCCategory.Builder()
            .setTitle(name)
            .setId(id)
            .setLevel(level?.toIntOrNull() ?: 1)
            .build()
    }

    override fun getCategoryNameForProductList(): String? = name

    /**
     * Returns JSON from the shared Gson instance instead of the data-class default text.
     */
    override fun toString(): String = StoGsonRegistry.gson.toJson(this)
}
