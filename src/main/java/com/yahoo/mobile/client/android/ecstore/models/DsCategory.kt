/*
 * Holds a category's title, image, link and two level ids; hasLink is true only for a non-null,
 * non-empty link.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class DsCategory(
    @JvmField
    val title: String? = null,
    @JvmField
    val imgUrl: String? = null,
    @JvmField
    val link: String? = null,
    @JvmField
    val catL1Id: String? = null,
    @JvmField
    val catL2Id: String? = null
) {

    fun hasLink(): Boolean {
        return link != null && link.isNotEmpty()
    }
}
