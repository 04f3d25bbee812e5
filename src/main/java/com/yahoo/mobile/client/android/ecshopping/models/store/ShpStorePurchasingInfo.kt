/*
 * Models a store's purchasing info: a description plus a nested list of shopping notes, each with
 * an id, a title and a text. The description, title and desc strings are each read through
 * ECSuperStringConverter.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter

@StabilityInferred(parameters = 0)
class ShpStorePurchasingInfo : GsonDataModel() {
    @JsonAdapter(ECSuperStringConverter::class)
    var description: String? = null

    var shoppingNotes: ShoppingNoteList? = null

    @StabilityInferred(parameters = 0)
    class ShoppingNoteList {
        var shoppingNote: List<ShoppingNote>? = null
    }

    @StabilityInferred(parameters = 0)
    class ShoppingNote {
        var noteId: String? = null

        @JsonAdapter(ECSuperStringConverter::class)
        var title: String? = null

        @JsonAdapter(ECSuperStringConverter::class)
        var desc: String? = null
    }
    companion object {
        /**
         * One shared instance with a null description and null notes, so a change to it reaches
         * every holder.
         */
        val NOT_FOUND = ShpStorePurchasingInfo()
    }
}
