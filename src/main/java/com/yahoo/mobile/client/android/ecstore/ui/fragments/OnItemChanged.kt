/*
 * Maps collection add and remove events to the fragment's favorite state; any other change type
 * leaves it unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager.ItemChangeType

internal fun StoItemPageFragment.onItemChanged(itemChangeType: ItemChangeType) {
    when (itemChangeType) {
        ItemChangeType.Add -> setFavoriteState(true)
        ItemChangeType.Remove -> setFavoriteState(false)
        else -> Unit
    }
}
