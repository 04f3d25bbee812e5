/*
 * A parcelable sales-chart item holding a category id, title and image. It is built either from a
 * best seller, where a missing cid or title becomes an empty string, or from a popular item as a
 * fixed comprehensive entry.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.os.Parcelable

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.BestSellers
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECPopularItem
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
class DsSalesChartsItemUiModel(
    @JvmField val cid: String,
    @JvmField val title: String,
    @JvmField val image: String? = null
) : UIModel<Any>, Parcelable {
    override val viewType: Int = R.layout.shp_listitem_deals_sales_charts_item

    /**
     * This field is not written to the parcel, so an unparcelled instance has it null.
     */
    @IgnoredOnParcel
    @JvmField
    var dsSalesChartsItemUiModels: List<DsSalesChartsItemUiModel>? = null

    companion object {
        @JvmStatic
        fun fromBestSeller(bestSeller: BestSellers.BestSeller): DsSalesChartsItemUiModel =
            DsSalesChartsItemUiModel(
                cid = bestSeller.cid ?: "",
                title = bestSeller.title ?: "",
                image = bestSeller.getTopSaleImageUrl()
            )

        /**
         * The cid "-1" and the title come from constants, not from the item. A null image URL
         * becomes an empty string, while fromBestSeller passes the getTopSaleImageUrl result
         * unchanged.
         */
        fun fromPopularItem(popularItem: ECPopularItem): DsSalesChartsItemUiModel =
            DsSalesChartsItemUiModel(
                cid = "-1",
                title = string(R.string.shp_sales_charts_comprehensive),
                image = popularItem.imageUrl ?: ""
            )
    }
}
