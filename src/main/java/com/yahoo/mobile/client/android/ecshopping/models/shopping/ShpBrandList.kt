/*
 * Gson-mapped, parcelable model of a brand store list: the JSON key "brandStoreList" fills a list
 * of categories, each with an id, name and nested "cust_data" block, and all levels can travel in
 * Bundles.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShpBrandList(

    @SerializedName("brandStoreList")
    var brandList: List<Category>? = null,
) : Parcelable {

    @Parcelize
    data class Category(
        @SerializedName("cat_id")
        var catId: String? = null,
        var name: String? = null,
        @SerializedName("cust_data")
        var custData: CustData? = null,
    ) : Parcelable

    /**
     * Every field is nullable except level, which defaults to 0.
     */
    @Parcelize
    data class CustData(
        var cmsModuleId: String? = null,
        var cmsDataKey: String? = null,
        var image: String? = null,
        var id: String? = null,
        var level: Int = 0,
        var enabled: Boolean? = null,
        var channelId: String? = null,
    ) : Parcelable
}
