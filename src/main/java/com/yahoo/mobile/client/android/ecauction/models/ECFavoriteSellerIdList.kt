/*
 * Keeps a total count and a mutable list of seller IDs that grows as batches of IDs are appended.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECFavoriteSellerIdList(
    var total: Int? = null,
    var ecid: MutableList<String>? = null
) {
    fun addEcidList(ecidList: List<String>?) {
        ecidList ?: return

        // A null argument is ignored; otherwise IDs go into the existing list in place, with a new
        // list only when ecid is null.
        val newList = ecid ?: ArrayList()
        newList.addAll(ecidList)

        ecid = newList
    }
}
