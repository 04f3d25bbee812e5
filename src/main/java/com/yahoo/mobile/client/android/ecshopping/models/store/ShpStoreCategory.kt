/*
 * Describes one store category node, linked to its parent by ID and carrying a depth level and
 * leaf flag.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter

class ShpStoreCategory : GsonDataModel() {
    /**
     * The name is read through ECSuperStringConverter instead of Gson's default string handling.
     */
    @JsonAdapter(ECSuperStringConverter::class)
    var name: String? = null
    var storeId: String? = null
    var storeCategoryId: String? = null
    var parentStoreCategoryId: String? = null
    var level: Int = 0
    var isLeaf: Boolean = false
}
