/*
 * Describes a seller store by id, title, seller type and icon list, filled by Gson or by the
 * four-argument constructor. The getters adjust the raw fields: icons fall back to an empty list,
 * the title is passed through ShpStringUtils.fromHtml, and the default icon URL comes from the
 * first icon. Equality and hashCode use only id, the raw title and type, so two stores with
 * different icons still compare equal.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import java.util.Objects

class ShpStoreInfo : GsonDataModel {

    var id: String? = null
        private set
    private var title: String? = null
    var type: ShpSellerType? = null
        private set
    private var icons: List<ShpImageDimens>? = null

    constructor()

    constructor(id: String?, title: String?, type: ShpSellerType?, iconUrl: String?) {
        this.id = id
        this.title = title
        this.type = type
        // A null iconUrl still gives a list with one entry.
        this.icons = listOf(ShpImageDimens(iconUrl))
    }

    fun getIcons(): List<ShpImageDimens> {
        return icons ?: emptyList()
    }

    fun getTitle(): String {
        return ShpStringUtils.fromHtml(title).toString()
    }

    fun getDefaultIconUrl(): String? {
        return icons?.firstOrNull()?.url
    }

    override fun hashCode(): Int {
        return Objects.hash(id, title, type)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || ShpStoreInfo::class.java != other.javaClass) return false
        other as ShpStoreInfo?
        return id == other.id &&
                title == other.title &&
                type == other.type
    }
}
