/*
 * Represents one category node as read from JSON through Gson and passed between Android
 * components as a Parcelable. Nodes refer to their children by id strings rather than holding
 * child objects. Helper methods answer questions from the cust_data string map, and some values in
 * that map are JSON text that is parsed again on every call. newRootInstance builds a synthetic
 * root with id "0", which isRoot recognizes.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.parcelize.Parcelize

@Parcelize
data class NevecCategory(
    @SerializedName("cat_id")
    val categoryId: String? = null,
    @SerializedName("parent_cat_id")
    val parentCategoryId: String? = null,
    val name: String? = null,
    val created: String? = null,
    val modified: String? = null,
    val type: NodeType? = null,
    @SerializedName("alias_cat_id")
    val aliasCategoryId: String? = null,
    val attributes: NevecCategoryAttributes? = null,
    @SerializedName("cust_data")
    val customData: NevecCustomData? = null,
    @SerializedName("space_id")
    val spaceId: String? = null,
    val timeframe: String? = null,
    /** Ids of the child categories. */
    val children: List<String>? = null
) : Parcelable {

    companion object {

        /**
         * Both this id and the one checked in isRoot must stay "0" to keep the root detectable.
         */
        fun newRootInstance(): NevecCategory {
            return NevecCategory(
                categoryId = "0",
                name = string(R.string.auc_all_categories),
                type = NodeType.GENERAL,
            )
        }
    }

    enum class NodeType(val value: String) {

        @SerializedName("1")
        GENERAL("1"), // 一般節點
        @SerializedName("2")
        LEAF("2"), // 階層終點
        @SerializedName("3")
        ALIAS("3"), // 捷徑節點
    }

    fun getAttributes(
        filter: (NevecCategoryAttributes.Attribute) -> Boolean = { true }
    ): List<NevecCategoryAttributes.Attribute> {
        // Gives an empty list when attributes or its inner list is absent; the default filter
        // keeps every entry.
        return attributes?.attributes?.filter(filter) ?: emptyList()
    }

    fun getBatchUpdateOf(attributeTitle: String?): String? {
        return if (attributeTitle.isNullOrEmpty()) {
            null
        } else {
            // The value is JSON text keyed by attribute title, e.g. {"Size":{"batchUpdate":"1"}}
            // yields "1" for "Size". Any error while parsing or looking up keys is caught by
            // runCatching and gives null.
            customData?.data?.get("AttrBatchUpdate")?.runCatching {
                JsonParser.parseString(this).asJsonObject.getAsJsonObject(attributeTitle).getAsString("batchUpdate")
            }?.getOrNull()
        }
    }

    fun getCategoryImage(): String? {
        return customData?.data?.get("category_image")
    }

    fun getNoticeMessage(): String? {
        return customData?.data?.get("showNoticeMsg")
    }

    fun getPlaceholderOf(attributeTitle: String?): String? {
        return if (attributeTitle.isNullOrEmpty()) {
            null
        } else {
            // Same lookup as getBatchUpdateOf, but reading the AttrAdvSetting entry and its
            // placeholder field.
            customData?.data?.get("AttrAdvSetting")?.runCatching {
                JsonParser.parseString(this).asJsonObject.getAsJsonObject(attributeTitle).getAsString("placeholder")
            }?.getOrNull()
        }
    }

    fun hasAttributes(filter: (NevecCategoryAttributes.Attribute) -> Boolean = { true }): Boolean {
        // False when attributes are absent or no attribute passes the filter.
        return attributes?.attributes?.filter(filter)?.isNotEmpty() ?: false
    }

    fun isBlockCreditCard(): Boolean {
        val data = customData?.data
        // Both key spellings are accepted, and "CreditCard" wins if both exist. Only the exact
        // value "0" blocks, so a missing key means not blocked.
        val v = data?.get("CreditCard") ?: data?.get("Creditcard")
        return v == "0"
    }

    fun isBlockSubmit(): Boolean {
        // Only the exact string "1" blocks.
        return customData?.data?.get("BlockSubmit") == "1"
    }

    fun isLeaf(): Boolean {
        return type == NodeType.LEAF
    }

    fun isRoot(): Boolean {
        // Decided by id alone; type is not checked.
        return categoryId == "0"
    }
}
