/*
 * Gson model for a sub-product, carrying its id, title, availability and purchase limit. Images
 * and spec are parsed by custom converters. Callers use hasSpec to test for sub-product spec
 * entries and getDefaultImageUrl for a picture.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpImagesConverter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpSpecConverter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpSubProductDetails : GsonDataModel() {
    var id: String? = null
    var title: String? = null

    /**
     * Accepts the JSON key images or image.
     */
    @JsonAdapter(ShpImagesConverter::class)
    @SerializedName(value = "images", alternate = ["image"])
    var images: ShpImages? = null

    /**
     * Additional spec info.
     * Maybe <null> if there is no additional data for this item.
     *
     * @see [ShpSpecConverter]
     */
    @JsonAdapter(ShpSpecConverter::class)
    var spec: ShpProductExtra.Spec? = null

    var isAvailable: Boolean = false
    var purchaseLimit: Int = 0

    fun hasSpec(): Boolean {
        // False when spec or its subProduct is null, or the list is empty.
        return this.spec?.subProduct?.isEmpty() == false
    }

    fun getDefaultImageUrl(): String? {
        // Uses only the first image, passing Int.MIN_VALUE and 400 to getHighestResolution; null
        // if any step is missing.
        return images?.image?.firstOrNull()?.getHighestResolution(Int.MIN_VALUE, 400)?.url
    }
}
