/*
 * Keyword entry in the mega stream: the parent's type and itemProperty plus an optional id and
 * keyword list.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpMegaStreamKeyword(
    type: ShpMegaStreamType?,
    itemProperty: String?,
    val keyword: Keyword?
) : ShpMegaStreamObject(type, itemProperty) {
    class Keyword(
        val id: String?,
        val keywords: List<String>?
    )
}
