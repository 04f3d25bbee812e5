/*
 * Holds a store's purchasing info read by Gson: a description plus notes nested as ShoppingNotes
 * wrapping a ShoppingNote list, matching the JSON nesting, with text fields passed through
 * ECSuperStringConverter.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter

class ESPurchasingInfo : GsonDataModel() {

    /**
     * NOT_FOUND is one shared empty instance that callers can compare by identity.
     */
    companion object {

        /**
         * 404資料
         */
        @JvmField
        val NOT_FOUND = ESPurchasingInfo()
    }

    @JsonAdapter(ECSuperStringConverter::class)
    var description: String? = null

    @JvmField
    var shoppingNotes: ShoppingNotes? = null


    class ShoppingNotes {

        @JvmField
        var shoppingNote: List<ShoppingNote>? = null

    }

    class ShoppingNote {

        var noteId: String? = null

        @JsonAdapter(ECSuperStringConverter::class)
        @JvmField
        var title: String? = null

        @JsonAdapter(ECSuperStringConverter::class)
        @JvmField
        var desc: String? = null

    }

}
