/*
 * Holds a store's id, type, raw title and icon list as Gson reads them, and exposes the title and
 * icons only through derived read-only properties. Equality and hashing look at id, raw title and
 * type only.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import java.util.Objects

class Store : GsonDataModel {
    var id: String? = null
        private set
    /**
     * Kept private so callers read it through title, which passes it through
     * ShpStringUtils.fromHtml.
     */
    @SerializedName("title")
    private var rawTitle: String? = null
    var type: StoreType? = null
        private set

    /**
     * Filled from the JSON key icons and may stay null, which icons turns into an empty list.
     */
    @SerializedName("icons")
    private var iconList: List<ImageDimens>? = null

    constructor()

    constructor(
        id: String?,
        rawTitle: String?,
        type: StoreType?,
        defaultIconUrl: String?,
    ) {
        this.id = id
        this.rawTitle = rawTitle
        this.type = type
        // Wraps the single url in a one-element list, so defaultIconUrl reads it back as the first
        // entry.
        this.iconList = listOf(ImageDimens(url = defaultIconUrl))
    }

    override fun equals(other: Any?): Boolean =
        if (this === other) {
            true
        } else if (other == null || javaClass != other.javaClass) {
            false
        } else {
            // Icons are left out of the comparison, so two stores that differ only in icons are
            // equal.
            val store = other as Store
            this.id == store.id &&
                    this.rawTitle == store.rawTitle &&
                    this.type == store.type
        }

    val title: String
        get() = ShpStringUtils.fromHtml(rawTitle).toString()

    /**
     * Null when the list is missing or empty.
     */
    val defaultIconUrl: String?
        get() = iconList?.firstOrNull()?.url

    val icons: List<ImageDimens>
        get() = iconList ?: listOf()

    /**
     * Hashes the same three fields that equals compares, so equal stores give equal hash codes.
     */
    override fun hashCode(): Int = Objects.hash(id, rawTitle, type)
}
